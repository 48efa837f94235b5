/*
 * Supplies SoundPickerViewModel with the caller's first parameter as a String, plus two
 * unqualified scope lookups.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.content.library.FetchSoundLibrary
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.picker.viewmodel.SoundPickerViewModel

internal object ScopedParamViewModelDefinition : Function2<Scope, ParametersHolder, SoundPickerViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SoundPickerViewModel {
        // This is read before the constructor call, so a missing or non-String first parameter
        // fails before either scope lookup. SavedStateHandle here comes from the scope, not from
        // the parameters.
        val soundType = params.elementAt(0, String::class) as String
        return SoundPickerViewModel(
                selectedContentItemArgName = soundType,
                savedStateHandle = scope.get(SavedStateHandle::class, null, null) as SavedStateHandle,
                fetchSoundLibrary = scope.get(FetchSoundLibrary::class, null, null) as FetchSoundLibrary
        )
    }
}
