/*
 * Maps content types to step types and parses a type from its value string.
 */
@file:JvmName("TypeKt")

package com.lornerel.lib.domain.model.content

import com.lornerel.lib.domain.model.data.StepType

val Type.stepType: StepType?
  get() = when (this) {
    Type.WIND_DOWN -> StepType.LISTEN
    Type.COLOR -> null
    Type.SOUND -> StepType.BASIC
  }

/**
 * The match is exact and case-sensitive, so "Color" gives null.
 */
fun String.toContentTypeFromValue(): Type? = Type.values().firstOrNull { it.value == this }
