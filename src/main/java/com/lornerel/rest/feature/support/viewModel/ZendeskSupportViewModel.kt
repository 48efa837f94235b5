/*
 * Hands callers the member from the injected use case; being a suspend call, it must run inside a
 * coroutine.
 */
package com.lornerel.rest.feature.support.viewModel

import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.entity.Member
import com.lornerel.rest.domain.usecase.GetMemberUseCase

class ZendeskSupportViewModel(private val getMemberUseCase: GetMemberUseCase) : ViewModel() {
	/**
	 * Returns null when the use case yields no member.
	 */
	suspend fun getMember(): Member? = getMemberUseCase.getMember()
}
