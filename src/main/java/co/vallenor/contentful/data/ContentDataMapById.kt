/*
 * Builds a map from content id key to ContentEntryUpdater that merges parent id, product and
 * subcategory data into one entry per content id. updateContentFromSubcategories wraps each
 * ContentGroup's kind and id in a Subcategory and hands its contents to updateContents, which
 * passes every item to updateEntry. Wind-down channels are expanded first, so their source states
 * are recorded with the channel as parent. Entry creation and the setter calls in updateEntry run
 * under a single Mutex.
 */
package co.vallenor.contentful.data

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.key
import contentmap.ContentMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import contentgroup.ContentGroup

/**
 * Small abstraction on top of a map of content id keys to [ContentEntryUpdater]s so that we can use
 * [Mutex] around updates to it.
 */
class ContentDataMapById(
    private val map: MutableMap<Long, ContentEntryUpdater> = mutableMapOf()
) : MutableMap<Long, ContentEntryUpdater> by map, ContentMap<ContentEntryUpdater> {
    private val mutex = Mutex()

    interface ContentEntryUpdater {
        fun setId(id: ContentId)
        fun setSubcategory(subcategory: Subcategory)
        fun setProduct(product: HBProduct)
    }

    suspend fun <T : Content2> updateContentFromSubcategories(
        subcategories: Iterable<ContentGroup<T>>,
        product: HBProduct?,
        parentId: ContentId?
    ) {
        subcategories.forEach { subcategory ->
            updateContents(
                subcategory.contents,
                product,
                parentId,
                Subcategory(
                    kind = subcategory.kind,
                    subcategoryId = subcategory.id
                )
            )
        }
    }

    suspend fun updateContents(
        contents: Iterable<Content2>,
        product: HBProduct? = null,
        parentId: ContentId? = null,
        subcategory: Subcategory? = null
    ) {
        for (content in contents) {
            updateEntry(
                content, product, parentId, subcategory
            )
        }
    }

    private suspend fun updateEntry(
        entry: Content2,
        product: HBProduct?,
        parentId: ContentId?,
        subcategory: Subcategory?
    ) {
        // This recursion runs before the lock is taken because kotlinx Mutex is not reentrant, and
        // nesting it inside withLock would suspend forever. Source states get the channel's id as
        // parent and the same product, but no subcategory.
        if (entry is SoundContent2.WindDownChannel) {
            updateContents(entry.sourceStates(), product, entry.id())
        }

        mutex.withLock {
            // An existing entry is reused, so a repeated id collects data from every call. A null
            // argument leaves the value set by an earlier call unchanged.
            map.getOrPut(entry.id().key()) {
                ContentEntry(entry)
            }.also {
                if (parentId != null) {
                    it.setId(parentId)
                }
                if (product != null) {
                    it.setProduct(product)
                }
                if (subcategory != null) {
                    it.setSubcategory(subcategory)
                }
            }
        }
    }
}
