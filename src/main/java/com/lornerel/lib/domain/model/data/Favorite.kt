/*
 * Holds one favorite's settings, ordered steps and sleep-scene flags as an ObvaLor that also
 * implements ObvaLor.SleepSceneSupport.
 */
package com.lornerel.lib.domain.model.data

data class Favorite(
    override val id: Long,
    override val name: String,
    override val active: Boolean,
    override val enabled: Boolean,
    override val steps: List<Step>,
    override val displayOrder: Int,
    override val macAddress: String,
    override val isSleepScene: Boolean,
    override val followBySleepScene: Boolean
) : ObvaLor(), ObvaLor.SleepSceneSupport
