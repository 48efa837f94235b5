package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.FlowCollector
import logging.Logger
import models.ComponentData
import models.LibraryComponent

/**
 * Logs the failed personalized content load and emits a single [LibraryComponent] built from
 * [placeholderComponent], with an empty list of content, in its place.
 */
internal suspend fun FlowCollector<LibraryComponent>.emitTuckInPlaceholder(
    placeholderComponent: ComponentData,
    e: Throwable
) {
    Logger.e(e) { "Unable to get personalized content" }
    // Exactly one component is emitted per failure; a null asset yields an empty title and a null
    // subtitle and image.
    emit(
        LibraryComponent(
            id = placeholderComponent.id,
            title = placeholderComponent.asset?.title ?: "",
            subTitle = placeholderComponent.asset?.subtitle,
            image = placeholderComponent.asset?.image,
            content = emptyList()
        )
    )
}
