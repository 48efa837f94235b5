/*
 * Koin definition that builds a new AudioMonitorStatusDelegate and ignores both the scope and any
 * parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.service.push.AudioMonitorStatusDelegate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AudioMonitorStatusDelegateFactory = { _: Scope, _: ParametersHolder ->
    AudioMonitorStatusDelegate()
}
