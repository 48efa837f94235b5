/*
 * Exposes the member's first name as a flow mapped from the use case's updating member stream,
 * emitting null whenever the member is null.
 */
package com.lornerel.rest.domain.viewModel

import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.entity.Member
import com.lornerel.rest.domain.usecase.GetMemberUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MemberViewModel(getMemberUseCase: GetMemberUseCase) : ViewModel() {

    private val _member: Flow<Member?> = getMemberUseCase.getMemberWithUpdates()

    val memberFirstName = _member.map {
        it?.firstName
    }
}
