package app.contentlibrary

import androidx.lifecycle.ViewModel
import app.api.ContentLibraryRepository

/**
 * The content library's view model as app.di2.GatewayViewModelDefinition builds it: it holds the
 * content library repository. No screen reads anything from it yet.
 */
class ContentLibraryViewModel(
    private val contentLibraryRepository: ContentLibraryRepository,
) : ViewModel()
