package com.lornerel.rest.feature.remote.viewModel

import n40.m_2

/**
 * Replaces only time; hour and minute are passed on unchecked.
 */
internal fun EditCueSupport.InternalEditedCueState.withTime(hour: Int, minute: Int): EditCueSupport.InternalEditedCueState =
    copy(time = m_2(hour = hour, minute = minute))
