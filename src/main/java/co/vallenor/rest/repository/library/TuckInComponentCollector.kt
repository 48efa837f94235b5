/*
 * Builds a library component from each upstream item list, copying the id and header fields from
 * the component data and sorting the items with the repository's component comparator.
 */
package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.FlowCollector
import p5.LibraryItem
import u5.ComponentData
import u5.LibraryComponent

class TuckInComponentCollector(
    private val downstream: FlowCollector<LibraryComponent>,
    private val component: ComponentData
) : FlowCollector<List<LibraryItem?>> {
    override suspend fun emit(value: List<LibraryItem?>) {
        // A null header yields an empty title and a null subtitle and image.
        downstream.emit(
            LibraryComponent(
                id = component.id,
                title = component.header?.title ?: "",
                subtitle = component.header?.subtitle,
                image = component.header?.image,
                items = value.sortedWith(LibraryComponentRepositoryImpl.ComponentComparator())
            )
        )
    }

}
