/*
 * Holds the forgot-password screen's state in a StateFlow and changes it through validateEmail,
 * requestPasswordReset and resetState. Every change replaces the whole ViewState with one built
 * from defaults, so fields not passed, such as email, are cleared. The starting email comes from
 * Params read from the SavedStateHandle under paramKey.
 */
package com.lornerel.rest.feature.forgotPassword.viewModel

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.isValidEmail
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import usecase.ResetPassword
import logging.AppLogger
import app.extensions.requireValue

class ForgotPasswordViewModel(
    private val paramKey: String,
    private val savedStateHandle: SavedStateHandle,
    private val resetPassword: ResetPassword
) : ViewModel() {

    /**
     * Params are read once, at construction; only this first state carries the email.
     */
    private val mutableState = MutableStateFlow(ViewState(email = getParams().email))

    val state: StateFlow<ViewState>
        get() = mutableState

    private fun setState(newState: ViewState) {
        mutableState.value = newState
    }

    private fun getParams(): Params = savedStateHandle.requireValue(paramKey)

    fun resetState() {
        setState(ViewState())
    }

    fun requestPasswordReset(email: String) {
        viewModelScope.launch {
            // This clears isEmailValid to null, so the activity's when falls to its else branch
            // while loading.
            setState(ViewState(isLoading = true))

            // Failures that isRealCancellation flags are rethrown and set no state. Other failures
            // become error = true, and a result sets showSuccess to the returned value.
            runCatching {
                resetPassword.resetPassword(email)
            }.rethrowIfError()
                .onFailure { if (it.isRealCancellation()) throw it }
                .fold(
                    onSuccess = { success ->
                        setState(ViewState(showSuccess = success))
                    },
                    onFailure = {
                        setState(ViewState(error = true))
                    }
                )
        }
    }

    fun validateEmail(email: String) {
        val isValid = email.isValidEmail()
        AppLogger.log("Is email valid: $isValid")
        // Always true or false here; null only means no validation result is pending.
        setState(ViewState(isEmailValid = isValid))
    }

    data class Params(val email: String? = null) : Parcelable {
        override fun describeContents() = 0

        /**
         * Writes only email; createFromParcel reads that one string back.
         */
        override fun writeToParcel(parcel: Parcel, i: Int) {
            parcel.writeString(email)
        }

        class ParamsCreator : Parcelable.Creator<Params> {
            override fun createFromParcel(parcel: Parcel) = Params(parcel.readString())
            override fun newArray(i: Int) = arrayOfNulls<Params>(i)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Params> = ParamsCreator()
        }
    }

    data class ViewState(
        val email: String? = null,
        val isLoading: Boolean = false,
        val showSuccess: Boolean = false,
        val error: Boolean = false,
        val isEmailValid: Boolean? = null
    )
}
