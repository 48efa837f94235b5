/*
 * Callbacks for taps on a scan result row or on the help row.
 */
package com.lornerel.rest.feature.peripheral.adapter

import android.view.View
import com.lornerel.rest.domain.protocol.shadow.restore.HeadphonesScanResult

interface HeadphonesAdapterListener {
    fun onHeadphoneScanResultClicked(view: View, headphonesScanResult: HeadphonesScanResult)
    fun onHelpClicked(view: View)
}
