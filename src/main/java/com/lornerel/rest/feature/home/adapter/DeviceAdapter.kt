/*
 * Shows a mixed list of device and scanning entries in a RecyclerView. getItemViewType maps each
 * entry's runtime class to an EntryType ordinal, and onCreateViewHolder turns that ordinal back
 * into a holder. onBindViewHolder passes the entry, the shared isScanning flag and the listener to
 * DeviceViewHolder.render. update(list, isScanning) replaces every row, while update(device)
 * redraws only the rows whose MAC address matches.
 */
package com.lornerel.rest.feature.home.adapter

import com.lornerel.rest.domain.device.NightlightDevice
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.model.feed.ScanningEntry
import com.lornerel.rest.widget.NightlightScanResultView

import timber.log.Timber

class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {

    //TODO make this type safe

    private val entries = ArrayList<Any>()
    /**
     * Applies to every row at bind time, not per entry; update(list, isScanning) sets it.
     */
    var isScanning: Boolean = false
    var feedActionListener: OnDeviceEntryActionListener? = null

    override fun getItemCount(): Int {
        return entries.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        // viewType is always an ordinal from getItemViewType, so indexing values() reverses it:
        // SCANNING_ENTRY gives 1, which maps back to SCANNING_ENTRY.
        return when (EntryType.values()[viewType]) {
            EntryType.SCANNING_ENTRY,
            EntryType.NIGHTLIGHT -> DeviceViewHolder(
                NightlightScanResultView(
                    parent.context
                )
            )
            // The plain View gives DeviceViewHolder.render nothing to draw into, so unknown
            // entries show as empty rows.
            EntryType.UNKNOWN -> {
                Timber.e(IllegalStateException("Unknown EntryType"))
                DeviceViewHolder(View(parent.context));
            }
        }
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.render(entries[position], isScanning = isScanning, listener = feedActionListener)
    }

    override fun getItemViewType(position: Int): Int {
        val entry = entries[position]

        // The first matching branch wins; both NightlightDevice classes and Nightlight share one
        // view type and one view class.
        return when (entry) {
            is com.lornerel.rest.domain.device.NightlightDevice -> EntryType.NIGHTLIGHT.ordinal
            is ScanningEntry -> EntryType.SCANNING_ENTRY.ordinal
            is com.lornerel.rest.connectivity.ble.NightlightDevice -> EntryType.NIGHTLIGHT.ordinal
            is Nightlight -> EntryType.NIGHTLIGHT.ordinal
            else -> EntryType.UNKNOWN.ordinal
        }
    }

    /**
     * The flag is stored before notifyDataSetChanged so that the rebind triggered by that call
     * sees the new value.
     */
    fun update(list: List<Any>, isScanning: Boolean) {
        this.isScanning = isScanning

        synchronized(entries) {
            entries.clear()
            entries.addAll(list)
        }

        notifyDataSetChanged()
    }

    /**
     * Rebinds the object already held at each matching index; the passed device is never stored.
     * Entries that are not HBDevice are skipped, every duplicate match is refreshed, and no match
     * changes nothing.
     */
    fun update(device: HBDevice<*>) {
        entries.forEachIndexed { index, entry ->
            if (entry is HBDevice<*> && entry.macAddress == device.macAddress) {
                notifyItemChanged(index)
            }
        }
    }

    enum class EntryType {
        NIGHTLIGHT,
        SCANNING_ENTRY,
        UNKNOWN
    }

    interface OnDeviceEntryActionListener {
        fun onAddDeviceClicked(view: View)
        fun onDeviceClicked(view: View, macAddress: String)
        fun onDisplayBleUnpluggedError(nightlight: com.lornerel.rest.connectivity.ble.NightlightDevice)
    }
}
