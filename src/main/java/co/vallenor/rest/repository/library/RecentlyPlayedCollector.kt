/*
 * Converts each upstream content list into a recently played container, taking header fields from
 * the component data and items from the list's first five entries.
 */
package co.vallenor.rest.repository.library

import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.FlowCollector
import p5.toLibraryItem
import u5.ComponentData
import u5.RecentlyPlayedContainer

class RecentlyPlayedCollector(
    private val downstream: FlowCollector<RecentlyPlayedContainer>,
    private val id: String,
    private val component: ComponentData
) : FlowCollector<List<Content2>> {
    override suspend fun emit(value: List<Content2>) {
        // A null header gives an empty title and a null subtitle and image.
        val header = (component.header)
        // For example, three sound entries give three items followed by two nulls.
        downstream.emit(
            RecentlyPlayedContainer(
                id = id,
                title = header?.title ?: "",
                subtitle = header?.subtitle,
                image = header?.image,
                // Always five slots; missing or non-sound entries become null
                items = (0..<5).map { index ->
                    (value.getOrNull(index) as? SoundContent2)?.toLibraryItem()
                }
            )
        )
    }

}
