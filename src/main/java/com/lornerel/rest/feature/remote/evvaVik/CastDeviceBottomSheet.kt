/*
 * Shows a bottom sheet listing two playback targets, the IoT device named by a MAC address
 * argument and the phone itself, and lets the user move audio output between them. The MAC address
 * resolves a device scope, and the view model is built inside that scope. Once the view exists,
 * the sheet fills a RecyclerView adapter with the two entries. Each row binds a small per-row view
 * model whose LiveData follow the media player's state flow, so its icon and text color track the
 * current listen target. A tap either only switches the output target or also plays the view
 * model's next item, depending on the device's power state and the shouldTurnOn flag.
 */
package com.lornerel.rest.feature.remote.evvaVik

import app.analytics.ScreenSourceId
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import app.databinding.CastDeviceItemBinding
import app.databinding.CastDeviceSheetBinding
import app.di2.IoTDeviceScope
import app.extensions.EmptyBundleSupplier
import kotlinx.coroutines.flow.mapLatest
import app.media.MediaPlayerManager
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.evvavik.viewmodel.EvvaVikRemoteViewModel
import app.sheet.BehaviorSheet
import co.vallenor.android.utils.extensions.layoutInflater
import app.ui6.lazyStringArg
import com.lornerel.rest.base.extensions.scopedViewModel

class CastDeviceBottomSheet : BehaviorSheet() {
    companion object {

        /**
         * The flag is set both on the field and in the arguments, and onViewCreated reads it back
         * from the arguments, falling back to the field value.
         */
        fun newInstance(
            macAddress: String,
            shouldTurnOn: Boolean
        ) = CastDeviceBottomSheet().also {
            // Also kept in the arguments bundle, so a sheet recreated by the system restores it.
            it.shouldTurnOn = shouldTurnOn
            it.arguments = bundleOf(
                "CastDeviceBottomSheet.arg.mac_address" to macAddress,
                "CastDeviceBottomSheet.arg.should_turn_on" to shouldTurnOn
            )
        }
    }

    private lateinit var binding: CastDeviceSheetBinding

    private var shouldTurnOn = false

    private val macAddress: String by lazyStringArg("CastDeviceBottomSheet.arg.mac_address")

    /**
     * Built lazily from the MAC address argument, so it must not be read before the arguments
     * bundle is set; its first use is normally when the view model resolves.
     */
    private val presenter: IoTDeviceScope by lazy { IoTDeviceScope(macAddress) }

    /**
     * The view model is created in the device scope and receives the scoped device's id as its
     * parameter.
     */
    private val viewModel: EvvaVikRemoteViewModel by scopedViewModel(
        { presenter },
        state = EmptyBundleSupplier,
        parameters = { parametersOf(presenter.getIoTDevice().id) }
    )

    private val mediaPlayerManager: MediaPlayerManager by inject()

    /**
     * Created with the sheet but stays empty until onViewCreated adds entries.
     */
    private val adapter = DeviceAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CastDeviceSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the flag; when arguments are null or lack the key, the current field value is
        // kept.
        shouldTurnOn = arguments?.getBoolean("CastDeviceBottomSheet.arg.should_turn_on", shouldTurnOn) ?: shouldTurnOn

        val deviceId = viewModel.macAddress
        val headerIcon = viewModel.config
        val profile = viewModel.deviceState

        // The device row uses the view model's MAC address as its id, and its product selects the
        // icon in DeviceViewModel.
        val hearable = DeviceEntry(deviceId, profile.name, headerIcon)
        adapter.entries.add(hearable)

        // The phone row uses the id "local" and a null product, which getDeviceIcon maps to the
        // phone drawables.
        val myPhone = DeviceEntry("local", getString(R.string.my_phone), null)
        adapter.entries.add(myPhone)

        binding.devicesView.setHasFixedSize(false)
        binding.devicesView.adapter = adapter
        binding.closeButton.setOnClickListener { dismiss() }
    }

    inner class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {

        val entries = ArrayList<DeviceEntry>()

        override fun getItemCount() = entries.size

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            val entryAt = entries[position]
            holder.itemCastDeviceBinding.setDevice(DeviceViewModel(entryAt, mediaPlayerManager))
            holder.itemCastDeviceBinding.deviceName.text = entryAt.name
            holder.itemCastDeviceBinding.root.setOnClickListener {
                val device = viewModel.deviceState
                val playNext = viewModel.playNextItem.value

                val premium = viewModel.observeEvents().value.isHatchPremiumMember
                // True only while playback is local and the tapped row is not the phone; for
                // example, local playback plus a tap on the device row gives true, while any tap
                // during remote playback gives false.
                val remote = if (mediaPlayerManager.isLocalPlayback) entryAt.id != "local" else false

                // Tapping the row that is already the listen target does nothing.
                if (entryAt.id != mediaPlayerManager.currentState.listenOn) {
                    // With the device powered off and shouldTurnOn false, only the output target
                    // changes and no content is started.
                    if (!shouldTurnOn && !device.isPowerOn) {
                        // Only switch the output target, nothing is played
                        val deviceName = if (entryAt.id == "local") getString(R.string.my_phone) else device.name
                        mediaPlayerManager.setRemoteDevice(entryAt.id, deviceName!!)
                    } else {
                        // If there is no next item, the tap has no effect. Otherwise the phone row
                        // plays it directly, the device row becomes the remote target, and the
                        // view model then starts the item with the premium and remote flags.
                        if (null != playNext) {
                            if (entryAt.id == "local") {
                                mediaPlayerManager.playOnThisPhone(playNext)
                            } else {
                                mediaPlayerManager.setRemoteDevice(entryAt.id, device.name)
                            }
                            viewModel.playContentItem(playNext, ScreenSourceId.CastDevice, premium, remote)
                        }
                    }
                }
            }
        }

        /**
         * Giving each item binding the fragment's view lifecycle owner lets the row's LiveData
         * update it and stop with the view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            return DeviceViewHolder(CastDeviceItemBinding.inflate(parent.context.layoutInflater, parent, false).also { binding ->
                binding.lifecycleOwner = viewLifecycleOwner
            })
        }
    }

    class DeviceViewHolder(val itemCastDeviceBinding: CastDeviceItemBinding) : RecyclerView.ViewHolder(itemCastDeviceBinding.root)

    data class DeviceEntry(val id: String, val name: String, val product: Product?)

    class DeviceViewModel(val deviceEntry: DeviceEntry, private val mediaPlayerManager: MediaPlayerManager) {

        /**
         * True while the player's listen target equals this entry's id.
         */
        val isCasting = mediaPlayerManager.stateFlow.mapLatest { state -> state.listenOn == deviceEntry.id }.asLiveData()

        /**
         * For the phone entry, the plain phone icon appears only while it is the current target,
         * otherwise the white variant; GROW and REST products throw inside the mapping.
         */
        fun getDeviceIcon(context: Context) = mediaPlayerManager.stateFlow.mapLatest { playerState ->
            when (deviceEntry.product) {
                null -> {
                    val id = if (playerState.listenOn == deviceEntry.id && deviceEntry.id == "local")
                        R.drawable.ic_phone
                    else
                        R.drawable.ic_phone_white
                    ContextCompat.getDrawable(context, id)
                }
                Product.GROW -> throw UnsupportedOperationException("Cast is not supported")
                Product.REST -> throw UnsupportedOperationException("Cast is not supported")
                Product.REST_MINI -> ContextCompat.getDrawable(context, R.drawable.ic_rest_white)
                Product.REST_PLUS -> ContextCompat.getDrawable(context, R.drawable.ic_rest_plus_white)
                Product.RESTORE_IOT, Product.RESTORE -> ContextCompat.getDrawable(context, R.drawable.ic_restore_white)
                Product.RESTORE_V4 -> ContextCompat.getDrawable(context, R.drawable.ic_restore_white_v4)
                Product.RIOT -> ContextCompat.getDrawable(context, R.drawable.ic_riot_white)
                Product.RIOT_PLUS -> ContextCompat.getDrawable(context, R.drawable.ic_riot_plus_white)
            }
        }.asLiveData()

        /**
         * Teal marks the current target and white marks the rest; with listenOn "local", the phone
         * row is teal and the device row white.
         */
        fun getTextColor(context: Context) = mediaPlayerManager.stateFlow.mapLatest { playerState ->
            val id = if (playerState.listenOn == deviceEntry.id)
                R.color.teal
            else
                R.color.white

            ContextCompat.getColor(context, id)
        }.asLiveData()
    }
}
