/*
 * Turns one onboarding morning category into screen state. It finds the playlist whose name equals
 * categoryId, fetches that category's content once, and combines it with the id of the sound being
 * previewed to build the selectable items and lists of ids that line up with them. Each item's tap
 * goes to togglePreview, which fetches the sound and an optional color, stores them in
 * previewingSoundIdState and tells the preview-state controller to dismiss. The previewed id
 * reaches the items only while that controller reports dismissed.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import com.lornerel.rest.R
import app.content.usecase.FetchSuperContent
import co.vallenor.util.extensions.flowFromBlock
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.sounds.ColorMetadata
import app.sounds.SoundMetadata
import onboarding3.GetOnboardingCategories
import app.content.playback.PreviewingContent
import app.onboarding.state.ContentfulPlaylist
import app.onboarding.state.OnboardingSelection
import app.preview.PreviewStateSupport
import app.ui5.StringSource

class RestoreV4MorningCategoriesViewModel(
    previewStateSupport: PreviewStateSupport,
    private val categoryId: String,
    private val fetchSuperContent: FetchSuperContent,
    private val getOnboardingCategories: GetOnboardingCategories
) : ViewModel() {

    /**
     * Lazy, so the lookup runs on first use, inside categoryData or the when branches of
     * viewState. A categoryId that matches no playlist name throws IllegalArgumentException there.
     */
    private val category: ContentfulPlaylist by lazy {
        requireNotNull(ContentfulPlaylist.all.firstOrNull { it.name == categoryId }) {
            "Unknown category name"
        }
    }

    /**
     * Fetches a one-element id list for this category. Any non-cancellation failure ends as null,
     * so the screen shows no choices instead of failing.
     */
    private val categoryData = flowFromBlock {
        val result = runCatching {
            getOnboardingCategories.fetchCategories(listOf(category.contentfulId))
        }.rethrowIfError()
        // Cancellations must still propagate; other failures just yield no data
        result.exceptionOrNull()?.let { throwable ->
            if (throwable.isRealCancellation()) throw throwable
        }
        // Only the first returned category is used. An empty result also gives null.
        result.getOrNull()?.firstOrNull()
    }

    /**
     * Holds the last fetched preview content. It is null until the first preview fetch finishes,
     * and it is only replaced, never cleared back to null.
     */
    private val previewingSoundIdState = MutableStateFlow<PreviewingContent?>(null)

    /**
     * Gets only non-null preview contents, so the starting null is never passed to the controller.
     */
    private val tooltipVisibilityController =
        previewStateSupport.createPreviewState(
            previewingSoundIdState.filterNotNull(),
            viewModelScope
        )

    /**
     * Yields the previewed content id only while dismissed is true, and null otherwise. For
     * example, after togglePreview stores new content and calls dismiss(), dismissed turns true
     * and the new id is emitted.
     */
    private val previewingSoundId = combine(
        tooltipVisibilityController.dismissed,
        previewingSoundIdState
    ) { isDismissed, previewingContent ->
        if (isDismissed) {
            previewingContent?.soundContent?.contentId
        } else {
            null
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Starts as ViewState(isLoading = true). The first combined emission sets isLoading to false
     * even when categoryData is null, and that case gives empty lists. The id lists are filled as
     * side effects of the mapping, so index i of colorIds and soundIds belongs to
     * contentChoices[i].
     */
    val viewState = combine(
        categoryData,
        previewingSoundId
    ) { onboardingCategory, previewingContentId ->
        val soundIds = mutableListOf<String>()
        val colorIds = mutableListOf<String>()
        val channelIds = mutableListOf<String>()
        val recommendedColorIds = mutableListOf<String?>()
        val contentChoices = when {
            onboardingCategory == null -> {
                emptyList()
            }

            category == ContentfulPlaylist.SunriseAlarmsPlaylist.SunriseAlarmsOnly -> {
                // Colors and sounds are paired by index. A size mismatch throws
                // IllegalArgumentException from inside the combine transform.
                require(onboardingCategory.colors.size == onboardingCategory.sounds.size) {
                    "Color and Sound pairs must match"
                }
                onboardingCategory.colors.mapIndexed { index, colorItem ->
                    val soundItem = onboardingCategory.sounds[index]
                    colorIds.add(colorItem.id.value.toString())
                    soundIds.add(soundItem.id.value.toString())
                    OnboardingSelection.SingleSelection(
                        basicItemTitle = StringSource.resource(R.string.sunrise_alarm),
                        basicItem = createPlaylistItem(
                            playlist = colorItem,
                            sound = soundItem,
                            isCurrentlyPlaying = soundItem.id.contentIdsMatch(previewingContentId)
                        ) { soundMetadata, colorMetadata ->
                            togglePreview(soundMetadata, previewingContentId, colorMetadata)
                        }
                    )
                }
            }

            category == ContentfulPlaylist.MorningSoundsPlaylist.MorningGetUpAndGetGoing || category == ContentfulPlaylist.MorningSoundsPlaylist.MorningTakeAMoment || category == ContentfulPlaylist.MorningSoundsPlaylist.MorningPutOnSomeMusic -> {
                // Splits the sounds into wind-down channels and the rest. Both groups must be the
                // same size as colors. For example, 3 colors need 3 channels and 3 other sounds,
                // which is 6 sounds in all.
                val windDownChannels = onboardingCategory.sounds.filter { it.isWindDownChannel }
                val sounds = onboardingCategory.sounds.filter { !it.isWindDownChannel }
                require(onboardingCategory.colors.size == windDownChannels.size) {
                    "Colors and Channels pairs must match"
                }
                require(onboardingCategory.colors.size == sounds.size) {
                    "Colors and Sounds pairs must match"
                }
                onboardingCategory.colors.mapIndexed { index, colorItem ->
                    val soundItem = sounds[index]
                    val windDownChannel = windDownChannels[index]
                    colorIds.add(colorItem.id.value.toString())
                    soundIds.add(soundItem.id.value.toString())
                    channelIds.add(windDownChannel.id.value.toString())
                    // Adds null when a channel has no recommended color, so this list stays the
                    // same length as channelIds.
                    recommendedColorIds.add(windDownChannel.recommendedColor?.id?.value?.toString())
                    OnboardingSelection.PairingSelection(
                        basicItemTitle = StringSource.resource(R.string.sunrise_alarm),
                        basicItem = createPlaylistItem(
                            playlist = colorItem,
                            sound = soundItem,
                            isCurrentlyPlaying = soundItem.id.contentIdsMatch(previewingContentId)
                        ) { soundMetadata, colorMetadata ->
                            togglePreview(soundMetadata, previewingContentId, colorMetadata)
                        },
                        premiumItemTitle = StringSource.resource(R.string.morning_moment),
                        premiumItem = createSoundItem(
                            sound = windDownChannel,
                            isCurrentlyPlaying = windDownChannel.id.contentIdsMatch(previewingContentId)
                        ) {
                            // Previewing a channel uses that channel's recommended color as the
                            // color to fetch alongside it.
                            togglePreview(it, previewingContentId, it.recommendedColor)
                        }
                    )
                }
            }

            // These playlists throw IllegalStateException. Any playlist not named in a branch
            // reaches else and throws NoWhenBranchMatchedException.
            category == ContentfulPlaylist.MelviLorPlaylist.MelviLorOnly ||

                    category == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeDreamySoothingMusic || category == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeBreathingAndMeditations || category == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeSnoozeInducingStories || category == ContentfulPlaylist.BedtimeSoundsPlaylist.BedtimeNatureAndCitySounds || category == ContentfulPlaylist.RegistrationSlideshowPlaylist.BedtimeRegistrationSlideshow || category == ContentfulPlaylist.RegistrationSlideshowPlaylist.MorningRegistrationSlideshow -> {

                error("Bedtime category not supported")
            }

            else -> throw NoWhenBranchMatchedException()
        }
        ViewState(
            isLoading = false,
            soundIds = soundIds,
            colorIds = colorIds,
            channelIds = channelIds,
            recommendedColorIds = recommendedColorIds,
            contentChoices = contentChoices,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ViewState(isLoading = true))

    /**
     * Acts only while the controller reports visible, and then calls show() in a coroutine.
     */
    fun stopPreview() {
        if (tooltipVisibilityController.visible.value) {
            viewModelScope.launch {
                tooltipVisibilityController.show()
            }
        }
    }

    private fun togglePreview(
        soundMetadata: SoundMetadata,
        previewingContentId: ContentId?,
        colorMetadata: ColorMetadata?
    ) {
        // previewingContentId is the value captured when the item was built. A match means the
        // item already marked as playing was tapped, so the tap stops it instead of starting it
        // again.
        if (soundMetadata.id.contentIdsMatch(previewingContentId)) {
            // user can toggle if the same content
            stopPreview()
        } else {
            // Checks the current flow value as well, so a tap on content that is already
            // previewing does not trigger another fetch.
            if (!previewingSoundId.value.contentIdsMatch(soundMetadata.id)) {
                // The sound is fetched first, then the color, one after the other. The color stays
                // null when there is no color metadata. The state is updated first and dismiss()
                // is called second, so the combine already holds the new content when dismissed
                // changes.
                viewModelScope.launch {
                    val soundContent =
                        fetchSuperContent.fetchContent(soundMetadata.id, SoundContent2::class)
                    val color =
                        colorMetadata?.let { fetchSuperContent.fetchContent(it.id, ColorItem::class) }
                    previewingSoundIdState.value =
                        PreviewingContent(colorContent = color, soundContent = soundContent)
                    tooltipVisibilityController.dismiss()
                }
            }
        }
    }

    /**
     * Defaults describe an empty, not-loading screen. viewState overrides only isLoading for its
     * initial value.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val soundIds: List<String> = emptyList(),
        val colorIds: List<String> = emptyList(),
        val channelIds: List<String> = emptyList(),
        val recommendedColorIds: List<String?> = emptyList(),
        val contentChoices: List<OnboardingSelection> = emptyList(),
    )
}
