/*
 * Gives Gson the full generic type of a shadow state holding a shadow payload.
 */
package com.lornerel.rest.connectivity.iot.device

import com.google.gson.reflect.TypeToken
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.rest.domain.protocol.shadow.evvaVik.ShadowPayload

class ShadowStateTypeToken : TypeToken<ShadowState<ShadowPayload>>()
