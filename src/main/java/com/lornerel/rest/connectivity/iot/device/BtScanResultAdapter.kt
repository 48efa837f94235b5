package com.lornerel.rest.connectivity.iot.device

import com.google.gson.reflect.TypeToken
import com.lornerel.rest.domain.protocol.shadow.restore.HeadphonesScanResult

/**
 * Gson type token for a list of headphone scan results.
 */
class BtScanResultAdapter : TypeToken<List<HeadphonesScanResult?>>()
