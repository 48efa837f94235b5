/*
 * Builds a ButtonMask from a program's buttons, converted with toInt(), and its button-mask
 * duration.
 */
@file:JvmName("ButtonMaskKt")

package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice

fun NightlightDevice.State.Program.toShadowButtonMask(): ButtonMask = ButtonMask(
    buttons = buttons.toInt(),
    duration = buttonMaskDuration
)
