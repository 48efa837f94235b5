/*
 * A RecyclerView row that shows one of four kinds of scan-feed entry: a raw BLE advertisement, a
 * call-to-action or loading placeholder, a saved Nightlight, or a known NightlightDevice. Each
 * render overload sets the text and icons for its case, stores the listener and clears some of the
 * fields used by the other cases. The click handler set in init reads those fields in a fixed
 * order: the tag first, then nightlightDevice, then bleNightlightDevice. It reports an add-device
 * click, a device click by MAC address, or an unplugged error. Because rows are reused, a field
 * left over from an earlier render changes what a later click does.
 */
package com.lornerel.rest.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.connectivity.ble.NightlightDevice as BLENightlightDevice
import com.lornerel.rest.connectivity.ble.manufacturer.Color
import com.lornerel.rest.connectivity.ble.manufacturer.Track
import com.lornerel.rest.databinding.ViewNightlightScanResultBinding
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.model.feed.ScanningEntry
import com.lornerel.rest.feature.home.adapter.DeviceAdapter
import com.lornerel.rest.util.isReadyForBLEOperations

/**
 * JvmOverloads generates the one-, two- and three-argument constructors Android uses when the view
 * is created from code or inflated from XML.
 */
class NightlightScanResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this view as the parent attaches the inflated children directly under this
     * ConstraintLayout.
     */
    private val binding = ViewNightlightScanResultBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Receives click callbacks. The searching placeholder sets it to null, so taps on that row
     * call nothing.
     */
    private var feedActionListener: DeviceAdapter.OnDeviceEntryActionListener? = null
    private var localNightlight: Nightlight? = null
    /**
     * Set only by the NightlightDevice overload. When present, a click reports its MAC address
     * before any BLE entry is considered.
     */
    private var nightlightDevice: NightlightDevice? = null
    /**
     * Set only by the BLE overload. The click handler uses it for the recovery-mode and battery
     * checks.
     */
    private var bleNightlightDevice: BLENightlightDevice? = null

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_lg)
        setPadding(padding, padding, padding, padding)
        // Full width and content height, given as RecyclerView params so the row fits a
        // RecyclerView.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnClickListener { view ->
            val localEntry = bleNightlightDevice
            val localNightlight = this.nightlightDevice
            val feedActionListener = this.feedActionListener
            // A non-null tag marks the call-to-action row, because the loading overload stores the
            // ScanningEntry there. It therefore takes priority over any stored device.
            if (view.tag != null) {
                feedActionListener?.onAddDeviceClicked(view)
            } else if (localNightlight != null) {
                feedActionListener?.onDeviceClicked(this, localNightlight.macAddress)
            } else if (localEntry != null) {
                // Recovery-mode devices open even on battery. Otherwise a battery-powered device
                // gets the unplugged error instead of opening, and missing manufacturer data
                // counts as plugged in because only an explicit true matches.
                if (BLENightlightDevice.isInRecoveryMode(localEntry)) {
                    feedActionListener?.onDeviceClicked(this, localEntry.macAddress)
                } else {
                    val manufacturerData = localEntry.manufacturerData
                    if (manufacturerData?.isOnBattery == true) {
                        feedActionListener?.onDisplayBleUnpluggedError(localEntry)
                    } else {
                        feedActionListener?.onDeviceClicked(this, localEntry.macAddress)
                    }
                }
            }
        }
    }

    /**
     * BLE
     */
    fun render(bleNightlightDevice: BLENightlightDevice, listener: DeviceAdapter.OnDeviceEntryActionListener?) {
        val manufacturerData = bleNightlightDevice.manufacturerData
        binding.nameTextView.text = bleNightlightDevice.name
        // Recovery mode is checked before the battery state and shows the alert icon with no track
        // image.
        if (BLENightlightDevice.isInRecoveryMode(bleNightlightDevice)) {
            binding.scanProgressBar.visibility = View.GONE
            binding.batteryImageView.visibility = View.GONE
            binding.signalImageView.visibility = View.GONE
            binding.trackImageView.setImageBitmap(null)
            binding.lightColorImageView.colorFilter = null
            binding.lightColorImageView.visibility = View.VISIBLE
            binding.lightColorImageView.setImageResource(R.drawable.ic_scan_alert)
        } else {
            // The color filter is cleared so that a tint from a previously bound color does not
            // carry over onto the unplugged icon.
            if (manufacturerData.isOnBattery) {
                binding.scanProgressBar.visibility = View.GONE
                binding.batteryImageView.visibility = View.GONE
                binding.signalImageView.visibility = View.GONE
                binding.trackImageView.setImageBitmap(null)
                binding.lightColorImageView.colorFilter = null
                binding.lightColorImageView.visibility = View.VISIBLE
                binding.lightColorImageView.setImageResource(R.drawable.ic_scan_unplugged)
            } else {
                binding.scanProgressBar.visibility = View.GONE
                binding.batteryImageView.visibility = View.GONE
                binding.signalImageView.visibility = View.GONE
                binding.trackImageView.visibility = View.VISIBLE
                binding.lightColorImageView.visibility = View.VISIBLE

                // A missing color falls back to a fixed default, so the indicator is always set.
                val color = manufacturerData.color ?: Color(0xFF000000.toInt())
                // Opaque white
                if (color.opaqueARGB == -1) {
                    // White uses a dedicated outline drawable with no color filter, instead of the
                    // tinting path.
                    binding.lightColorImageView.colorFilter = null
                    binding.lightColorImageView.setImageResource(R.drawable.outline_white_indicator)
                } else {
                    Color.setLightColorIndicator(color.opaqueARGB, binding.lightColorImageView)
                }
                // A missing track falls back to Track(0), so the track image is always replaced.
                val track = manufacturerData.track ?: Track(0)
                binding.trackImageView.setImageResource(track.smallIndicator)
            }
        }

        // Clearing nightlightDevice and tag after storing the BLE entry sends clicks to the BLE
        // branch of the handler.
        this.feedActionListener = listener
        this.bleNightlightDevice = bleNightlightDevice
        nightlightDevice = null
        tag = null
    }

    /**
     * Loading states
     */

    fun render(scanningEntry: ScanningEntry, isScanning: Boolean, listener: DeviceAdapter.OnDeviceEntryActionListener?) {
        // Cases are checked in order: a call-to-action beats scanning, and scanning beats the
        // no-results message. If none applies, the views and listener keep their previous state.
        when {
            scanningEntry.cta != null -> {
                // The null check smart-casts cta, so it can be passed as a string resource id.
                binding.nameTextView.text = resources.getString(scanningEntry.cta)
                binding.scanProgressBar.visibility = View.GONE
                // Clears the gray spinner tint that the searching and local-nightlight states
                // apply.
                binding.scanProgressBar.indeterminateDrawable.colorFilter = null
                binding.trackImageView.visibility = View.GONE
                binding.lightColorImageView.colorFilter = null
                binding.lightColorImageView.visibility = View.VISIBLE
                binding.lightColorImageView.setImageResource(R.drawable.ic_add_device)
                // INVISIBLE keeps the battery and signal icons' space in the layout, whereas GONE
                // would let neighbouring views shift.
                binding.batteryImageView.visibility = View.INVISIBLE
                binding.signalImageView.visibility = View.INVISIBLE
                // Storing the entry as the tag routes a click to onAddDeviceClicked.
                tag = scanningEntry
                this.feedActionListener = listener
            }
            isScanning -> {
                binding.nameTextView.text = context.getString(R.string.searching)
                binding.scanProgressBar.visibility = View.VISIBLE
                // MULTIPLY tints the indeterminate spinner gray. Other states clear or reapply
                // this filter because rows are reused.
                binding.scanProgressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.waikawa_gray), PorterDuff.Mode.MULTIPLY)
                binding.batteryImageView.visibility = View.INVISIBLE
                binding.signalImageView.visibility = View.INVISIBLE
                binding.trackImageView.visibility = View.GONE
                binding.lightColorImageView.visibility = View.GONE

                this.feedActionListener = null
            }
            scanningEntry.noScanResults -> {
                binding.nameTextView.text = context.getString(R.string.couldnt_find_Rest)
                binding.scanProgressBar.visibility = View.GONE
                binding.scanProgressBar.indeterminateDrawable.colorFilter = null
                binding.trackImageView.visibility = View.GONE
                binding.batteryImageView.visibility = View.INVISIBLE
                binding.signalImageView.visibility = View.INVISIBLE
                binding.lightColorImageView.colorFilter = null
                binding.lightColorImageView.visibility = View.VISIBLE
                binding.lightColorImageView.setImageResource(R.drawable.ic_scan_alert)

                this.feedActionListener = listener
            }
        }
        // With both device fields cleared, a click on this row can only take the tag branch or do
        // nothing.
        bleNightlightDevice = null
        nightlightDevice = null
    }

    /**
     * Local Nightlight
     */
    fun render(nightlight: Nightlight, isScanning: Boolean, listener: DeviceAdapter.OnDeviceEntryActionListener?) {
        binding.nameTextView.text = nightlight.name
        // The spinner shows only while scanning, but the gray tint is applied either way.
        binding.scanProgressBar.visibility = if (isScanning) View.VISIBLE else View.GONE
        binding.scanProgressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.waikawa_gray), PorterDuff.Mode.MULTIPLY)
        binding.trackImageView.setImageBitmap(null)
        binding.lightColorImageView.colorFilter = null
        binding.lightColorImageView.visibility = View.VISIBLE
        binding.batteryImageView.visibility = View.INVISIBLE
        binding.signalImageView.visibility = View.INVISIBLE

        // Each listed product has its own icon, and any other product shows the offline icon.
        when (nightlight.product) {
            HBProduct.RESTORE, HBProduct.RESTORE_IOT -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_restore)
            }
            HBProduct.REST_MINI -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_rest_mini)
            }
            HBProduct.REST_PLUS -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_rest_plus)
            }
            HBProduct.RIOT -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_riot)
            }
            HBProduct.RIOT_PLUS -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_riot_plus)
            }
            else -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_scan_offline)
            }
        }

        // Only non-IoT products are marked offline, and only when no scan is running and
        // isReadyForBLEOperations returns false. In that case the Bluetooth-off icon replaces the
        // product icon chosen above.
        val isOffline = !isScanning && !isReadyForBLEOperations(this.context) && !nightlight.product.isIoTDevice
        when {
            isOffline -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_bluetooth_off)
            }
            else -> {
                // Keep the product icon chosen above.
            }
        }

        this.feedActionListener = listener
        localNightlight = null
        nightlightDevice = null
        bleNightlightDevice = null
        tag = null
    }

    /**
     * Nightlight device
     */
    fun render(nightlight: NightlightDevice, listener: DeviceAdapter.OnDeviceEntryActionListener?) {
        // Storing the device while clearing the BLE entry and tag makes a click report this
        // device's MAC address through onDeviceClicked.
        nightlightDevice = nightlight
        this.feedActionListener = listener
        bleNightlightDevice = null
        tag = null

        val nightlightState = nightlight.state
        binding.nameTextView.text = nightlightState.name
        // Only the spinner's visibility changes here: its tint is left as it was, and no
        // Bluetooth-off check is made.
        binding.scanProgressBar.visibility = View.GONE
        binding.trackImageView.setImageBitmap(null)
        binding.lightColorImageView.colorFilter = null
        binding.lightColorImageView.visibility = View.VISIBLE
        binding.batteryImageView.visibility = View.INVISIBLE
        binding.signalImageView.visibility = View.INVISIBLE

        // Uses the same product-to-icon mapping as the local Nightlight overload, so icon changes
        // belong in both places.
        when (nightlight.product) {
            HBProduct.RESTORE, HBProduct.RESTORE_IOT -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_restore)
            }
            HBProduct.REST_MINI -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_rest_mini)
            }
            HBProduct.REST_PLUS -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_rest_plus)
            }
            HBProduct.RIOT -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_riot)
            }
            HBProduct.RIOT_PLUS -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_riot_plus)
            }
            else -> {
                binding.lightColorImageView.setImageResource(R.drawable.ic_scan_offline)
            }
        }
    }
}
