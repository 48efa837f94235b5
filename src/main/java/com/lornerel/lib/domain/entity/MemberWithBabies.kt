/*
 * Pairs one Member with a list of Baby entries, without any logic.
 */
package com.lornerel.lib.domain.entity

data class MemberWithBabies(
    val member: Member,
    val babies: List<Baby>
)
