/*
 * Holds one row view and forwards each entry to the NightlightScanResultView.render overload
 * picked by the entry's runtime type.
 */
package com.lornerel.rest.feature.home.adapter

import com.lornerel.rest.domain.device.NightlightDevice
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.model.feed.ScanningEntry
import com.lornerel.rest.widget.NightlightScanResultView

class DeviceViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun render(entry: Any, isScanning: Boolean, listener: DeviceAdapter.OnDeviceEntryActionListener?) {
        // The adapter creates a bare View for UNKNOWN entries, so those rows stop here.
        if (view !is NightlightScanResultView) {
            return
        }

        // The NightlightDevice overloads get no isScanning, and an entry of any other type leaves
        // the view as it was.
        when (entry) {
            is ScanningEntry -> view.render(entry, isScanning = isScanning, listener = listener)
            is com.lornerel.rest.domain.device.NightlightDevice -> view.render(entry, listener)
            is Nightlight -> view.render(entry, isScanning = isScanning, listener = listener)
            is com.lornerel.rest.connectivity.ble.NightlightDevice -> view.render(entry, listener)
        }
    }
}
