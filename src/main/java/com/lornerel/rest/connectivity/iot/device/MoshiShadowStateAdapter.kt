package com.lornerel.rest.connectivity.iot.device

import com.google.gson.reflect.TypeToken
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.rest.domain.protocol.shadow.restore.ShadowPayload

/**
 * Gson type token for a shadow state carrying a restore payload.
 */
class MoshiShadowStateAdapter : TypeToken<ShadowState<ShadowPayload>>() {
}
