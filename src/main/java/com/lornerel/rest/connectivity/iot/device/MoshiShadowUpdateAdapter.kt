package com.lornerel.rest.connectivity.iot.device

import com.google.gson.reflect.TypeToken
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.rest.domain.protocol.shadow.restore.ShadowPayload

/**
 * Gson type token for a shadow update carrying a restore payload.
 */
class MoshiShadowUpdateAdapter : TypeToken<ShadowUpdate<ShadowPayload>>()
