/*
 * Builds the screen state for one onboarding morning category and handles its sound previews. It
 * loads that category's colors and sounds, pairs them by index into content choices, and marks the
 * sound currently being previewed. categoryData and previewingSoundId are combined into viewState,
 * which holds a loading placeholder until both have emitted. togglePreview fetches full content
 * and writes it into previewState, which feeds the preview player. The player's previewing flag
 * flows back through previewingSoundId, so the choices are rebuilt with the right item
 * highlighted.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import app.query.contentfulId
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.isSameContentId
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.onboarding.GetOnboardingCategories
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.util.extensions.isRethrowable
import co.vallenor.util.extensions.unwrap
import com.lornerel.rest.R
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.remote.adult.onboardingV4.model.RestoreV4OnboardingCategory
import app.content.usecase.ContentChoice
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.sounds.ColorMetadata
import metadata.LibraryItem

internal class RestoreV4MorningCategoriesViewModel(
    previewStateSupport: PreviewStateSupport,
    private val categoryId: String,
    private val fetchSuperContent: FetchSuperContent,
    private val getOnboardingCategories: GetOnboardingCategories
) : ViewModel() {

    /**
     * Looked up by name on first access rather than at construction. An unknown categoryId throws
     * IllegalArgumentException at that first use.
     */
    private val category by lazy {
        RestoreV4OnboardingCategory.all().find { it.name == categoryId }
            ?: throw IllegalArgumentException("Unknown category name")
    }

    /**
     * Requests only this category's id, so the result is expected to hold at most the one matching
     * entry.
     */
    private val categoryData = flowFromBlock {
        val result = runCatching {
            getOnboardingCategories(listOf(category.contentfulId))
        }.unwrap()

        // Rethrowable failures propagate; any other failure yields no category data.
        val error = result.exceptionOrNull()
        if (error != null && error.isRethrowable()) {
            throw error
        }

        // An empty result, or a failure that is not rethrowable, gives null here. That null later
        // leads to an empty choice list with isLoading false.
        result.getOrNull()?.firstOrNull()
    }

    /**
     * Stays null until the first togglePreview. Each new value is the content the preview player
     * will play.
     */
    private val previewState = MutableStateFlow<CueSetupState?>(null)
    private val previewPlayer = previewStateSupport.createPreviewState(
       previewState.asStateFlow(),
       viewModelScope
    )

    /**
     * Yields an id only while the player reports previewing and some state exists. When playback
     * ends, this drops back to null even though previewState still holds the last content.
     */
    private val previewingSoundId = combine(previewPlayer.previewingFlow(), previewState) { previewing, cueSetupState ->
        if (!previewing || cueSetupState == null) {
            return@combine null
        }
        cueSetupState.soundContent?.contentId
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Runs again on every preview change and rebuilds all lists from scratch. The colorIds,
     * soundIds, channelIds and recommendedColorIds lists stay index-aligned with contentChoices.
     */
    val viewState: StateFlow<ViewState> = combine(categoryData, previewingSoundId) { data, soundId ->
        var soundIds = mutableListOf<String>()
        var colorIds = mutableListOf<String>()
        var channelIds = mutableListOf<String>()
        var recommendedColorIds = mutableListOf<String?>()
        val contentChoices = when {
            data != null && category == RestoreV4OnboardingCategory.FreeMorningCategory.SunriseAlarmsOnly -> {
                if (data.colors.size != data.sounds.size) {
                    throw IllegalArgumentException("Color and Sound pairs must match")
                }

                // The size check above means zip drops no items. Each choice's callback captures
                // the soundId that was current when the choices were built.
                data.colors.zip(data.sounds).mapIndexed { index, (color, sound)->
                    colorIds.add(index, color.id.value.toString())
                    soundIds.add(index, sound.id.value.toString())
                    ContentChoice.Single(
                        title = StringSource.fromResource(R.string.sunrise_alarm),
                        sunChoice = sunrise(
                            colorMetadata = color,
                            soundMetadata = sound,
                            isPreviewing = isSameContentId(sound.id, soundId)
                        ) { soundMetadata, colorMetadata ->
                            togglePreview(soundMetadata, soundId, colorMetadata)
                        }
                    )
                }
            }

            data != null && (
                    category == RestoreV4OnboardingCategory.PremiumMorningCategory.MorningGetUpAndGetGoing
                            || category == RestoreV4OnboardingCategory.PremiumMorningCategory.MorningTakeAMoment
                            || category == RestoreV4OnboardingCategory.PremiumMorningCategory.MorningPutOnSomeMusic
                    ) -> {
                // Splits the sounds into channels (isChannel true) and plain sounds, each keeping
                // its original order. For example, three colors with six sounds, three of them
                // channels, give three pairs: color i with sound i for the sunrise and channel i
                // for the moment. Any size mismatch throws.
                val soundsFiltered = data.sounds.partition { it.isChannel }
                val channels = soundsFiltered.first
                val sounds = soundsFiltered.second
                val colors = data.colors

                if (colors.size != channels.size) {
                    throw IllegalArgumentException("Colors and Channels pairs must match")
                }

                if (colors.size != sounds.size) {
                    throw IllegalArgumentException("Colors and Sounds pairs must match")
                }

                val isPreviewing = soundId

                colors.mapIndexed { index, color ->
                    val sound = sounds[index]
                    val channel = channels[index]
                    colorIds.add(index, color.id.value.toString())
                    soundIds.add(index, sound.id.value.toString())
                    channelIds.add(index, channel.id.value.toString())
                    // Adds null when the channel has no color, so this list keeps the same
                    // indexing as the others.
                    recommendedColorIds.add(
                        channel.color?.id?.value?.toString()
                    )
                    val strings = StringSource
                    ContentChoice.Pair(
                        title = strings.fromResource(R.string.sunrise_alarm),
                        sunChoice = sunrise(
                            colorMetadata = color,
                            soundMetadata = sound,
                            isPreviewing = isSameContentId(sound.id, isPreviewing)
                        ) { soundMetadata, colorMetadata ->
                            togglePreview(soundMetadata, isPreviewing, colorMetadata)
                        },
                        plusTitle = strings.fromResource(R.string.morning_moment),
                        plusChoice = moment(
                            soundMetadata = channel,
                            isPreviewing = isSameContentId(channel.id, isPreviewing)
                        ) { soundMetadata ->
                            togglePreview(soundMetadata, isPreviewing, soundMetadata.color)
                        }
                    )
                }
            }

            data != null && (
                    category == RestoreV4OnboardingCategory.FreeBedtimeCategory.MelviLorOnly
                            || category == RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeDreamySoothingMusic
                            || category == RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeBreathingAndMeditations
                            || category == RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeSnoozeInducingStories
                            || category == RestoreV4OnboardingCategory.PremiumBedtimeCategory.BedtimeNatureAndCitySounds
                            || category == RestoreV4OnboardingCategory.RegistrationSlideshowCategory.BedtimeRegistrationSlideshow
                            || category == RestoreV4OnboardingCategory.RegistrationSlideshowCategory.MorningRegistrationSlideshow
                    ) -> {
                // Throws inside the combine transform instead of producing an empty state.
                throw IllegalStateException("Bedtime category not supported")
            }

            else -> {
                // Reached when data is null or the category matches no branch above. The screen
                // then shows no choices and stops loading.
                listOf()
            }
        }

        ViewState(
            colorIds = colorIds,
            soundIds = soundIds,
            channelIds = channelIds,
            recommendedColorIds = recommendedColorIds,
            isLoading = false,
            contentChoices = contentChoices
        )
    }
        .stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = ViewState(isLoading = true))

    /**
     * Has three outcomes. If the tapped item matches the id captured when the choices were built,
     * the preview stops. If it differs from the live previewing id, its content is fetched and
     * played. Otherwise nothing happens; for example, the tapped id can equal the live id while
     * the captured id is still null because the choices have not been rebuilt yet.
     */
    private fun togglePreview(soundMetadata: LibraryItem, previewingSoundId: ContentId?, colorMetadata: ColorMetadata?) {
        if (isSameContentId(soundMetadata.id, previewingSoundId)) {
            stopPreview()
        } else if (!isSameContentId(this.previewingSoundId.value, soundMetadata.id)) {
            viewModelScope.launch {
                val soundContent = fetchSuperContent(soundMetadata.id, SoundContent2::class)
                // The color is fetched only when color metadata is given, and only after the sound
                // fetch finishes.
                var colorContent: ColorItem? = null
                colorMetadata?.let {
                    colorContent = fetchSuperContent(colorMetadata.id, ColorItem::class)
                }
                // The new state is set before play(), so the player starts with the new content.
                previewState.value = CueSetupState(
                    colorContent = colorContent,
                    soundContent = soundContent,
                )
                previewPlayer.play()
            }
        }
    }

    /**
     * Only launches a stop while the player reports previewing, so calling it when idle does
     * nothing.
     */
    fun stopPreview() {
        if (previewPlayer.isPreviewing().value) {
            viewModelScope.launch {
                previewPlayer.stop()
            }
        }
    }

    /**
     * Apart from isLoading, every field defaults to an empty list.
     */
    data class ViewState(
        val isLoading: Boolean = false,
        val soundIds: List<String> = listOf(),
        val colorIds: List<String> = listOf(),
        val channelIds: List<String> = listOf(),
        val recommendedColorIds: List<String?> = listOf(),
        val contentChoices: List<ContentChoice> = listOf()
    )
}
