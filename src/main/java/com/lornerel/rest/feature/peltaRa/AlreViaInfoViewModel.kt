/*
 * Saves a default reminder for one device and reports progress through a StateFlow. The state
 * starts at Idle, becomes Saving while a save runs, then ends at Saved or Error depending on
 * SaveAlreVia's result. The MAC address, product and environment are fixed at construction, so
 * every save targets the same device.
 */
package com.lornerel.rest.feature.peltaRa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alrevia.SaveAlreVia
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.model.Environment
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AlreViaInfoViewModel(
    private val saveAlreVia: SaveAlreVia,
    private val macAddress: String,
    private val product: Product,
    private val environment: Environment,
) : ViewModel() {
    private val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.Idle)
    val state: StateFlow<UiState> = mutableState

    fun setReminderEnabled() {
        // Runs in viewModelScope, so the save is cancelled if the view model is cleared. Each call
        // starts its own coroutine and sets Saving first.
        viewModelScope.launch {
            mutableState.value = UiState.Saving
            // copy(enabled = true) forces the default reminder on, whatever enabled value
            // create sets.
            val defaultReminder = AlreVia.create(
                deviceMacAddress = macAddress,
                product = product,
            ).copy(enabled = true)

            val result = saveAlreVia.save(
                reminder = defaultReminder,
                macAddress = macAddress,
                environment = environment,
            )

            // This when is used as an expression, so it must cover every SaveResult case. That
            // means these two branches are all of them.
            mutableState.value = when (result) {
                SaveAlreVia.SaveResult.Success -> UiState.Saved
                SaveAlreVia.SaveResult.Failure -> UiState.Error
            }
        }
    }

    /**
     * Saved and Error each end one save attempt. The activity reacts only to Saved.
     */
    sealed class UiState {
        object Error : UiState()
        object Idle : UiState()
        object Saving : UiState()
        object Saved : UiState()
    }
}
