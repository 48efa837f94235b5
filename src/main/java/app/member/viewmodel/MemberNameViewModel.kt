/*
 * Turns the use case's member stream into a stream of first names, which getMemberName returns.
 */
package app.member.viewmodel

import androidx.lifecycle.ViewModel
import app.di4.GetMemberUseCase
import co.vallenor.rest.domain.model.Member
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MemberNameViewModel(getMemberUseCase: GetMemberUseCase) : ViewModel() {
  private val memberFlow: Flow<Member?> = getMemberUseCase.observeMember()
  /**
   * A null member maps to a null name rather than being filtered out.
   */
  private val memberName: Flow<String?> = memberFlow.map { member: Member? ->
    member?.firstName
  }

  fun getMemberName(): Flow<String?> = memberName
}
