/*
 * Logs two kinds of emitted event as errors, each with its own fixed message, and ignores every
 * other case it lists. The object holds no state, so its single instance can be shared by any
 * number of collections.
 */
package com.lornerel.rest.feature.sleepconsultant.impl

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal object ZendeskErrorCollector : FlowCollector<et.m_2> {

    private val authErrorMessage: String
        get() = "An auth error occurred within zendesk sdk."

    private val sendFailedMessage: String
        get() = "A message failed to send."

    /**
     * handleEvent is not a suspend function, so emitting never suspends here.
     */
    override suspend fun emit(value: et.m_2) {
        handleEvent(value)
    }

    private fun handleEvent(event: et.m_2) {
        // Only c_2 and u_2 reach the logger; the remaining cases are listed one by one and do
        // nothing.
        when (event) {
            is et.m_2.c_2 -> AppLogger.logError(event.a(), true) { authErrorMessage }
            is et.m_2.u_2 -> AppLogger.logError(event.a(), true) { sendFailedMessage }
            is et.m_2.d_2,
            is et.m_2.e_2,
            is et.m_2.i_2,
            is et.m_2.k_2,
            is et.m_2.m_3,
            is et.m_2.n_2,
            is et.m_2.v_2,
            is et.m_2.a_2,
            is et.m_2.b_2,
            is et.m_2.f_2,
            is et.m_2.g_2,
            is et.m_2.h_2,
            is et.m_2.j_2,
            is et.m_2.l_2,
            is et.m_2.o_2,
            is et.m_2.p_2,
            is et.m_2.q_2,
            is et.m_2.r_2,
            is et.m_2.s_2,
            is et.m_2.t_2 -> {
                // No-op
            }
        }
    }
}
