/*
 * Lets a Byte become Days; Java callers reach it through DaysKt.
 */
@file:JvmName("DaysKt")

package com.lornerel.lib.util

fun Byte.toDays() = Days(this)
