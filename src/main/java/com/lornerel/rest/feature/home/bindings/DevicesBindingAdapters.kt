/*
 * A data-binding adapter that installs a DeviceAdapter on first use and then pushes the bound
 * list, scanning flag and listener into it on each binding.
 */
package com.lornerel.rest.feature.home.bindings

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lornerel.rest.feature.home.adapter.DeviceAdapter

@BindingAdapter(
    value = ["devicesList", "devicesIsScanning", "devicesFeedActionListener"]
)
fun setDevicesList(
    recyclerView: RecyclerView,
    devices: List<Any>?,
    scanning: Boolean,
    actionListener: DeviceAdapter.OnDeviceEntryActionListener?
) {
        // If the RecyclerView already has an adapter of another type, the cast below yields null
        // and nothing is updated.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = DeviceAdapter()
        }

        (recyclerView.adapter as? DeviceAdapter)?.let {
            it.feedActionListener = actionListener
            // A null list counts as empty, which clears all rows.
            it.update(devices ?: emptyList(), scanning)
        }
}
