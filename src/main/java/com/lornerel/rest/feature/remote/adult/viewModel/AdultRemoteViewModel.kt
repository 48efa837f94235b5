/*
 * Keeps the remote screen's selected tab in the saved state handle and exposes it as a state flow.
 * Writes go through updateTab and come back out through the handle's live data, so the flow
 * follows the saved state. A quiz variant request is passed straight to the injected use case.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope

import com.lornerel.rest.domain.usecase.onboarding.GetRestoreQuizVariant
import com.lornerel.rest.domain.usecase.onboarding.RestoreQuizVariant

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class AdultRemoteViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val getRestoreQuizVariant: GetRestoreQuizVariant,
) : ViewModel() {

    companion object {
        const val REMOTE_TAB_KEY = "SelectedRemoteTab"
    }

    /**
     * Collection starts eagerly at creation, and ROUTINE is shown until the saved key first emits
     * a value.
     */
    val selectedTab: StateFlow<Tab> = savedStateHandle
        .getLiveData<Tab>(REMOTE_TAB_KEY)
        .asFlow()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = Tab.ROUTINE,
        )

    /**
     * Emits through selectedTab via the handle's live data.
     */
    fun updateTab(tab: Tab) {
        savedStateHandle[REMOTE_TAB_KEY] = tab
    }

    fun getRestoreRegistrationQuizType(): RestoreQuizVariant = getRestoreQuizVariant()

    enum class Tab {
        ROUTINE, EXPLORE, MESSAGE_CENTER
    }
}
