/*
 * Drives a password reset screen through a single LiveData whose ViewState is replaced whole on
 * each event. Validation, loading, the repository result and a clear each post a fresh ViewState
 * with one field set, so every other field returns to null.
 */
package com.lornerel.rest.feature.resetPassword.viewModel

import androidx.lifecycle.MutableLiveData
import com.lornerel.lib.api.HatchServiceResponse
import com.lornerel.lib.arch.HBViewModel
import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.rest.util.isPasswordValid
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class ResetPasswordViewModel(private val memberRepository: MemberRepository) : HBViewModel() {

    data class ViewState(
        val isLoading: Boolean? = null,
        val throwable: Throwable? = null,
        val isPasswordValid: Boolean? = null,
        val response: HatchServiceResponse<Member>? = null
    )

    val viewStateLiveData = MutableLiveData(ViewState())

    fun validateInput(password: String) {
        val isValid = password.isPasswordValid
        Timber.d("Is valid valid: $isValid")
        viewStateLiveData.value = ViewState(isPasswordValid = isValid)
    }

    fun resetPassword(token: String, password: String) {
        // doOnSubscribe runs when subscribe is called, on the caller's thread, before observeOn
        // applies, so loading is posted from the caller while the result is posted on the main
        // thread.
        memberRepository.resetPassword(token, password)
            .doOnSubscribe {
                viewStateLiveData.value = ViewState(isLoading = true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { viewStateLiveData.value = ViewState(throwable = it) },
                onSuccess = { viewStateLiveData.value = ViewState(response = it) }
            ).addTo(viewModelDisposable)
    }

    /**
     * Restores the all-null state, so an already handled response or error is not shown again.
     */
    fun clearViewState() {
        viewStateLiveData.value = ViewState()
    }
}
