/*
 * Shows a device's presets as a list where each can be switched on or off or opened for editing.
 * The fragment gets a MAC address argument, resolves a device scope from it, and takes the view
 * model from that scope with the address as a parameter. While the view is at least started, each
 * non-null profile from the view model refills the list. Toggles change bit 6 of a preset's flags
 * and save it through the view model. Clicks open a PresetFragment on the back stack, and
 * pull-to-refresh asks the view model to refresh.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import app.schedule.adapters.PresetListAdapter
import android.content.ComponentCallbacks
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui6.lazyStringArg
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentPresetsBinding
import app.di2.IoTDeviceScope
import app.di2.getIoTDeviceScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import ui.player.BaseFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import app.widget.PresetView

class PresetsListFragment : BaseFragment(R.layout.fragment_presets) {
    /**
     * Holds the address stored in the arguments by newInstance, so the fragment should be built
     * through that factory.
     */
    private val macAddress by lazyStringArg(ARG_MAC_ADDRESS)

    /**
     * Fragment provided device scope
     */
    private val deviceScope: IoTDeviceScope by lazy(DeviceScopeProvider(this, this))
    /**
     * Resolved lazily inside deviceScope with the MAC address as its parameter, so the arguments
     * must already be set when the view model is first read.
     */
    private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(macAddress) }
    )

    private val adapter = PresetListAdapter()
    private val binding: FragmentPresetsBinding by viewBinding(
        BindingFactory
    )

    private val presetCallbacks: PresetView.PresetViewListener = object : PresetView.PresetViewListener {
        override fun onToggled(presetView: PresetView, isEnabled: Boolean) {
            val rden = viewModel.observeProfile().value
            if (!isEnabled) {
                val presets = rden.presets
                if (presets.isEmpty()) {
                    Logger.debug("Ignoring Preset disable, at least one should be on...")
                    return
                }
                // The count covers every preset in the profile, not just the listed ones. With one
                // enabled preset the count is 1, so the request is ignored and one preset stays
                // on.
                if (presets.count { it.flags.isBit6() } <= 1) {
                    Logger.debug("Ignoring Preset disable, at least one should be on...")
                    return
                }
            }
            val preset = presetView.preset
            // Changes the flags of the preset object held by the view in place before saving it to
            // the device.
            preset.flags.setBit6(isEnabled)
            viewModel.savePresetOnDevice(preset) //update
        }

        override fun onClicked(presetView: PresetView) {
            Logger.debug("Starting edit page for Preset #${presetView.preset.index}")
            openPreset(presetView.preset.index)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.setTitle(getString(R.string.touch_ring_favorites))

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts when it
            // returns, so the list only updates while it is on screen.
            lifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.STARTED
            ) {
                // Only presets with bit 7 set are listed. Each emission also stops the refresh
                // spinner, which is how a pull-to-refresh finishes.
                viewModel.observeProfile()
                    .filterNotNull()
                    .collectLatest { state ->
                        adapter.setPresets(state.presets.filter { it.flags.isBit7() })
                        binding.refreshLayout.isRefreshing = false
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, the home item would never reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up button acts as a back press. If the fragment is detached, the item goes to the
        // default handler.
        if (id == android.R.id.home) {
            val activity = activity
            if (activity != null) {
                activity.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set before the adapter is attached, so bound rows already have
        // callbacks.
        adapter.setListener(presetCallbacks)

        val layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        binding.presetsRecyclerView.layoutManager = layoutManager
        binding.presetsRecyclerView.setHasFixedSize(true)
        binding.presetsRecyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    /**
     * Replaces the shared container and adds the change to the back stack, so back returns to this
     * list.
     */
    private fun openPreset(presetID: Int) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer,
                PresetFragment.newInstance(macAddress, presetID),"PresetFragment")
            .addToBackStack("PresetFragment")
            .commit()
    }

    companion object {
        private const val ARG_MAC_ADDRESS =
            "PresetsListFragment.arg.mac_address"

        fun newInstance(macAddress: String): PresetsListFragment {
            return PresetsListFragment().apply {
                arguments = bundleOf(
                    ARG_MAC_ADDRESS to macAddress
                )
            }
        }
    }

    /**
     * Passed to lazy so the scope is looked up with the fragment's MAC address only on first use.
     */
    private class DeviceScopeProvider(
        private val callbacks: ComponentCallbacks,
        private val fragment: PresetsListFragment,
    ) : () -> IoTDeviceScope {
        override fun invoke(): IoTDeviceScope =
            callbacks.getIoTDeviceScope(fragment.macAddress)
    }

    /**
     * Binds the layout already inflated by BaseFragment rather than inflating a new one.
     */
    private object BindingFactory : (View)->FragmentPresetsBinding {
        override fun invoke(view: View): FragmentPresetsBinding {
            return FragmentPresetsBinding.bind(view)
        }
    }
}
