/*
 * Builds RestoreLegacyPickerViewModel from two caller-supplied values, a PickerType and a
 * SavedStateHandle, plus five unqualified scope lookups.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import analytics.bridge.MultiProviderAnalytics
import com.lornerel.rest.feature.onboarding.viewModel.RestoreLegacyPickerViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import app.content.playback.PlayContent
import app.content.playback.StopPlay
import app.routine4.IoTDevice
import com.lornerel.rest.domain.usecase.content.PickerType
import app.content.usecase.PickerUseCase

/**
 * Koin definition for RestoreLegacyPickerViewModel. The caller must pass both a PickerType
 * and an SavedStateHandle.
 */
internal object ScopedOnboardingDefinition : Function2<Scope, ParametersHolder, RestoreLegacyPickerViewModel> {
    /**
     * Both caller values are found with getOrNull by type instead of by index, so
     * parametersOf(handle, type) works as well as parametersOf(type, handle). A missing value
     * raises DefinitionParameterException with the class's full name. IoTDevice is looked up
     * first, so a missing IoTDevice throws before the parameters are checked. PickerType is
     * checked before SavedStateHandle, so when both are absent the error names PickerType.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreLegacyPickerViewModel = RestoreLegacyPickerViewModel(
            iotDeviceInfo = scope.get(IoTDevice::class, null, null) as IoTDevice,
            pickerType = params.getOrNull(PickerType::class) ?: throw DefinitionParameterException(
                "No value found for type '${PickerType::class.getFullName()}'"
            ),
            savedStateHandle = params.getOrNull(SavedStateHandle::class) ?: throw DefinitionParameterException(
                "No value found for type '${SavedStateHandle::class.getFullName()}'"
            ),
            pickerUseCase = scope.get(PickerUseCase::class, null, null) as PickerUseCase,
            stopPlay = scope.get(StopPlay::class, null, null) as StopPlay,
            analyticsManager = scope.get(MultiProviderAnalytics::class, null, null) as MultiProviderAnalytics,
            playContent = scope.get(PlayContent::class, null, null) as PlayContent
    )
}
