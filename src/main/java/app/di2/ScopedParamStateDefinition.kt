/*
 * Supplies ColorPickerViewModel with a String taken from the caller's first parameter, plus two
 * unqualified scope lookups.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.content.library.FetchColorLibrary
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.picker.viewmodel.ColorPickerViewModel

internal object ScopedParamStateDefinition : Function2<Scope, ParametersHolder, ColorPickerViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ColorPickerViewModel {
        // The value is positional: the first one passed, as in parametersOf(arg), must be a
        // String. elementAt throws on an empty holder, and a value of another type fails the cast.
        val color = params.elementAt(0, String::class) as String
        return ColorPickerViewModel(
                selectedContentItemArgName = color,
                savedStateHandle = scope.get(SavedStateHandle::class, null, null) as SavedStateHandle,
                fetchColorLibrary = scope.get(FetchColorLibrary::class, null, null) as FetchColorLibrary
        )
    }
}
