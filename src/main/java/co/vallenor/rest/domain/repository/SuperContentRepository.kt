/*
 * Declares the content data source the domain layer reads from: per-product choice states, persona
 * lists, sound and light libraries and lookups by id. Implementations supply nearly every method,
 * while the default methods are built on one generic lookup, getContentOfType, which finds content
 * by id and narrows it to a requested class. getContentBy, getNoColor and getNoSound all route
 * through that lookup. ContentKind carries a runtime class so that filtered queries return a typed
 * list.
 */
package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.Tag
import co.vallenor.rest.domain.model.data.Persona
import app.tracking.PerformanceMetric
import contentlibrary.ContentChoicesState
import contentlibrary.ContentItem2
import contentlibrary.ContentListItem
import contentlibrary.LibraryItem
import contentlibrary.LightItem
import contentlibrary.RoutineCombo
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

interface SuperContentRepository {
    suspend fun getContentsByTags(id: String, tags: List<Tag>): List<ContentListItem>

    suspend fun getProductImage(product: HBProduct): ContentChoicesState

    suspend fun getProductSummary(product: HBProduct): ContentChoicesState

    suspend fun getProductDetails(product: HBProduct): ContentChoicesState

    suspend fun getDefaultContent(): ContentChoicesState

    suspend fun getPersonaContents(persona: Persona): List<RoutineCombo>

    /**
     * Passes Content2::class, so any content subtype found for the id is accepted; a null result
     * means nothing was found, and the metric is forwarded as the parent for tracing.
     */
    suspend fun getContentBy(
        contentId: ContentId,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): Content2? =
        getContentOfType(
            contentId,
            Content2::class,
            parentPerformanceMetric,
        )

    suspend fun getPersonaFavorites(persona: Persona): List<RoutineCombo>

    suspend fun getProductContentList(product: HBProduct): List<ColorItem>

    suspend fun getProductSoundList(product: HBProduct): List<SoundContent2>

    suspend fun getContentItemById(id: String): RoutineCombo

    suspend fun getProductSoundTracks(product: HBProduct): List<SoundContent2.WindDownChannel>

    suspend fun getPersonaHistory(persona: Persona): List<RoutineCombo>

    suspend fun getProductContentAlt(product: HBProduct): List<ColorItem>

    suspend fun getProductSoundAlt(product: HBProduct): List<SoundContent2>

    suspend fun getSoundContentItems(): ContentChoicesState.Page<LibraryItem>

    suspend fun getProductPreview(product: HBProduct): ContentChoicesState

    suspend fun getDefaultContentSimple(): ContentChoicesState

    suspend fun getProductThumbnail(product: HBProduct): ContentChoicesState

    suspend fun getDefaultProductContent(): ContentChoicesState

    suspend fun getAllContents(): List<RoutineCombo>

    suspend fun getProductIntro(product: HBProduct): ContentChoicesState

    /**
     * The default methods here treat a null result as absent content, so implementations return
     * null rather than a value of another class.
     */
    suspend fun <T : Content2> getContentOfType(
        id: ContentId,
        type: KClass<T>,
        parentPerformanceMetric: PerformanceMetric?,
    ): T?

    suspend fun getFallbackContent(): ContentChoicesState

    /**
     * The ContentKind argument fixes the element type of the result: SoundKind yields
     * List<LibraryItem> and LightKind yields List<LightItem>.
     */
    suspend fun <T : ContentItem2> getContentByFilter(
        type: ContentKind<T>,
        filterId: String,
        product: HBProduct,
    ): List<T>

    suspend fun getLatestContent(): ContentChoicesState

    suspend fun getProductHeader(product: HBProduct): ContentChoicesState

    /**
     * Entries in the result are nullable, so callers must handle ids that resolve to no content.
     */
    suspend fun getContentListByHatchIds(
        ids: List<Long>,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): List<Content2?>

    /**
     * Both the input ids and the returned items may be null.
     */
    suspend fun getContentsByIds(ids: Array<String?>): List<ContentListItem?>

    /**
     * Sealed, with SoundKind and LightKind as its only kinds; the class is held privately and used
     * only for the cast in filterByKind, and toString gives the labels "Sound" and "Light".
     */
    sealed class ContentKind<T : ContentItem2>(private val kind: KClass<T>) {
        data object SoundKind : ContentKind<LibraryItem>(LibraryItem::class) {
            override fun toString(): String = "Sound"
        }

        data object LightKind : ContentKind<LightItem>(LightItem::class) {
            override fun toString(): String = "Light"
        }

        // Keeps only the items that are instances of this kind's class.
        fun filterByKind(list: List<ContentItem2>): List<T> = list.mapNotNull(kind::safeCast)
    }

    /**
     * One limit is in milliseconds and the other in seconds, as the parameter names mark, so
     * callers must keep each value in its own unit.
     */
    suspend fun splitContentIntoFrames(
        content: ColorItem.ColorSeries,
        maxDurationMs: Int,
        seriesFrameDurationSecs: Int,
    ): List<ColorItem.ColorSeries.ZalteLio>

    suspend fun getProductFooter(product: HBProduct): ContentChoicesState

    /**
     * Looks up the default color content id narrowed to NoColor without a metric, and turns a
     * missing result into IllegalArgumentException, so callers receive either a non-null value or
     * an exception.
     */
    suspend fun getNoColor(): ColorItem.NoColor =
        getContentOfType(ColorItem.defaultContentId(), ColorItem.NoColor::class, null)
            ?: throw IllegalArgumentException("content by type already ensures no color is always returned")

    /**
     * Same pattern as getNoColor, using the default sound content id and NoSound.
     */
    suspend fun getNoSound(): SoundContent2.NoSound =
        getContentOfType(SoundContent2.defaultContentId(), SoundContent2.NoSound::class, null)
            ?: throw IllegalArgumentException("content by type already ensures no sound is always returned")
}
