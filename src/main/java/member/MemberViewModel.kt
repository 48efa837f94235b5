/*
 * Exposes a suspending member lookup that returns whatever GetMemberUseCase.getMember yields,
 * which may be null.
 */
package member

import androidx.lifecycle.ViewModel
import co.vallenor.rest.domain.model.Member
import app.di4.GetMemberUseCase

class MemberViewModel(
    private val getMemberUseCase: GetMemberUseCase,
) : ViewModel() {

    suspend fun getMember(): Member? {
        return getMemberUseCase.getMember()
    }
}
