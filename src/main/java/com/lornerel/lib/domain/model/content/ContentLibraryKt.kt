@file:JvmName("ContentLibraryKt")

package com.lornerel.lib.domain.model.content

import com.lornerel.lib.domain.model.iot.LorvoTixInfo

/**
 * Alt tag ids are the phase ordinals counted from one.
 */
internal val LorvoTixInfo.Phase.altTagId: Long get() = ordinal.plus(1).toLong()
