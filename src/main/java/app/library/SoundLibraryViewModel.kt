package app.library

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogPageViewed
import app.api.FeatureToggleRepository
import app.content.library.ContentFilter
import app.content.library.FetchSoundLibrary
import app.content.library.GetPrineRexList
import app.cta.toCtaModel
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.home.items.LibraryCategory
import app.home.items.ListItem
import app.logging.Logger
import app.sounds.ContentItem2
import app.sounds.SoundLibrary
import app.sounds.SoundLibraryCategory
import app.sounds.SoundMetadata
import app.state.PremiumLoadState
import app.tracking.AnalyticsTracker
import app.ui5.ConsumableEvent
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.usecase.featured.GetSelviRexByCategoryId
import app.usecase.featured.GetTargetedLibrarySelviRex
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import idling.IdleLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import paywall2.GetSubscriberInfoWithOffering

/**
 * The sound library: the categories of the library part picked by [sound], the selected category's
 * sounds and subcategories, and the featured banner of that category. Taps become one-shot
 * [LibraryDestination] events; premium sounds lead non-members to the paywall.
 *
 * user, tracker, pageView, idlingResource, featureToggleRepository and getPrineRexList are passed by
 * app.di2.SetupViewModelFactory but not read here.
 */
@Suppress("UNUSED_PARAMETER")
class SoundLibraryViewModel(
    user: Product,
    private val sound: ContentFilter,
    private val fetchSoundLibrary: FetchSoundLibrary,
    subscriberInfoWithOfferingUseCase: GetSubscriberInfoWithOffering,
    application: Application,
    fetchSoundLibraryParams: Params?,
    tracker: AnalyticsTracker,
    pageView: LogPageViewed,
    idlingResource: IdleLock,
    private val getSelviRexByCategoryId: GetSelviRexByCategoryId,
    private val getTargetedLibrarySelviRex: GetTargetedLibrarySelviRex,
    featureToggleRepository: FeatureToggleRepository,
    getPrineRexList: GetPrineRexList,
) : AndroidViewModel(application) {

    /**
     * selectedCategoryId opens the library on that category; initialSoundId marks a sound as
     * selected and, without a category, opens the category holding it.
     */
    data class Params(val selectedCategoryId: String? = null, val initialSoundId: Long? = null)

    private val params = fetchSoundLibraryParams ?: Params()

    private val retryCount = MutableStateFlow(0)
    private val selectedCategoryId = MutableStateFlow(params.selectedCategoryId)
    private val navigationEvent = MutableStateFlow<ConsumableEvent<LibraryDestination>?>(null)

    /**
     * Starts as false, so premium sounds lead to the paywall until the subscriber info says
     * otherwise.
     */
    private val isPremiumMember = subscriberInfoWithOfferingUseCase.premiumStatus
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Each retry restarts the fetch. A library that cannot be loaded is a Failure.
     */
    private val libraryState = retryCount.transformLatest {
        emit(PremiumLoadState.Loading)
        runCatching { fetchSoundLibrary.fetch(sound) ?: error("No sound library for $sound") }
            .normalizeFailure()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onSuccess { library ->
                if (selectedCategoryId.value == null) {
                    selectedCategoryId.value = initialCategoryId(library)
                }
                emit(PremiumLoadState.Success(library))
            }
            .onFailure { error ->
                Logger.logError(error) { "Failed to load the sound library for $sound" }
                emit(PremiumLoadState.Failure())
            }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    /**
     * The selected category of a loaded library, with its featured banner (null when there is
     * none).
     */
    private val selectedCategory = combine(libraryState, selectedCategoryId) { state, categoryId ->
        (state as? PremiumLoadState.Success)?.value?.categories?.firstOrNull { it.id == categoryId }
    }

    private val featuredBanner = selectedCategory.map { category ->
        category?.let {
            runCatching { getTargetedLibrarySelviRex(it.id) ?: getSelviRexByCategoryId(it.id) }
                .normalizeFailure()
                .onFailure { error -> if (error.isRealCancellation()) throw error }
                .getOrNull()
        }
    }

    val libraryTitle: StateFlow<StringSource> = selectedCategory
        .map { category -> category?.title?.let { StringSource.literal(it) } ?: defaultTitle }
        .stateIn(viewModelScope, SharingStarted.Eagerly, defaultTitle)

    val uiState: StateFlow<PremiumLoadState<SoundLibraryParams>> = libraryState.flatMapLatest { state ->
        when (state) {
            is PremiumLoadState.Success -> combine(
                selectedCategory,
                featuredBanner,
                isPremiumMember,
                navigationEvent,
            ) { category, banner, isMember, event ->
                PremiumLoadState.Success(
                    SoundLibraryParams(
                        description = category?.description.orEmpty(),
                        categories = state.value.categories.map { it.toLibraryCategory(it.id == category?.id) },
                        items = buildList {
                            banner?.toCtaModel()?.let { selviRex ->
                                add(
                                    ListItem.Featured(selviRex) {
                                        navigate(LibraryDestination.FeaturedDestination(selviRex.content))
                                    },
                                )
                            }
                            category?.let { addAll(it.toItems(isMember)) }
                        },
                        navigationEvent = event,
                        subcategoryScrollRequest = null,
                    ),
                )
            }

            is PremiumLoadState.Failure -> flowOf(PremiumLoadState.Failure<SoundLibraryParams>())
            else -> flowOf(PremiumLoadState.Loading)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)

    fun onRetryClicked() {
        retryCount.value += 1
    }

    /**
     * An id the loaded library does not hold is ignored; before the library has loaded it is kept
     * and used once the library arrives.
     */
    fun selectCategory(categoryId: String) {
        val library = (libraryState.value as? PremiumLoadState.Success)?.value
        if (library == null || library.categories.any { it.id == categoryId }) {
            selectedCategoryId.value = categoryId
        } else {
            Logger.logWarning { "No sound library category with id $categoryId" }
        }
    }

    /**
     * The category holding the initial sound, else the first category.
     */
    private fun initialCategoryId(library: SoundLibrary): String? =
        params.initialSoundId?.let { soundId ->
            library.categories.firstOrNull { category ->
                category.allContent.any { it.id.resolvedHatchId() == soundId }
            }?.id
        } ?: library.categories.firstOrNull()?.id

    private fun navigate(destination: LibraryDestination) {
        navigationEvent.value = ConsumableEvent(destination) { navigationEvent.value = null }
    }

    private fun SoundLibraryCategory.toLibraryCategory(selected: Boolean) = LibraryCategory(
        id = id,
        title = title,
        selected = selected,
        onClicked = { selectCategory(id) },
    )

    private fun SoundLibraryCategory.toItems(isMember: Boolean): List<ListItem> =
        content.map { it.toItem(isMember) } + subcategories.map { it.toItem(isMember) }

    /**
     * Personalized subcategories have no sounds of their own and lead to making a new one.
     */
    private fun ContentItem2.toItem(isMember: Boolean): ListItem = when (this) {
        is ContentItem2.Content -> ListItem.CategoryItem(
            listIdKey = id,
            imageSource = ImageSource2.fromUrl(icon),
            titleSource = StringSource.literal(title),
            description = StringSource.literal(description),
            items = content.map { it.toItem(isMember) },
        )

        is ContentItem2.PrineRex -> ListItem.ImageTextItem(
            listIdKey = id,
            text = StringSource.literal(title),
            image = ImageSource2.fromUrl(icon),
            onClick = { navigate(LibraryDestination.NewPrineRex) },
        )
    }

    /**
     * Non-members tapping a premium sound are sent to the paywall; everything else opens the
     * sound.
     */
    private fun SoundMetadata.toItem(isMember: Boolean) = ListItem.ExpandedItem(
        id = id,
        imageSource = ImageSource2.fromSource(imageUrl),
        titleSource = StringSource.literal(title),
        isPremium = isPremium,
        isSelected = params.initialSoundId != null && id.resolvedHatchId() == params.initialSoundId,
        titleEndIcon = null,
        onClick = {
            navigate(
                if (isPremium && !isMember) LibraryDestination.Paywall() else LibraryDestination.ToContent(id),
            )
        },
    )

    private companion object {
        val defaultTitle: StringSource = StringSource.resource(R.string.choose_a_sound)
    }
}
