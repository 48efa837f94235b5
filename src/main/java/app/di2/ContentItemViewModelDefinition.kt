package app.di2

import app.contentlibrary.viewmodel.ContentItemViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the content item screen's view model (ContentItemFragment). Parameters are ignored; its
 * one dependency, the content repository, is an app-wide single.
 */
internal object ContentItemViewModelDefinition : (Scope, ParametersHolder) -> ContentItemViewModel by ({ scope, _ ->
    ContentItemViewModel(contentRepository = scope.get())
})
