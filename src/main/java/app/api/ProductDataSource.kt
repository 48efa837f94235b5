package app.api

import app.routine.SleepProfile
import app.sounds.AudioLightCombo
import app.sounds.ColorLibrary
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import app.sounds.WakeBeaconChoices
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata
import kotlin.reflect.KClass

/**
 * Most product queries accept a null Product, so implementations decide what a missing product
 * means.
 */
public interface ProductDataSource {
    /**
     * The kid step and cue choice lookups all return the same FilterableChoiceContent type.
     */
    public suspend fun getKidRoutineSleepChoices(): FilterableChoiceContent

    public suspend fun getKidRoutineFlexChoices(): FilterableChoiceContent

    public suspend fun getKidRoutineWakeChoices(): FilterableChoiceContent

    public suspend fun getCueContentChoices(): FilterableChoiceContent

    public suspend fun getNoColor(): ColorItem.NoColor?

    public suspend fun <T : Content2> getContentOfType(id: ContentId, type: KClass<T>): T?

    public suspend fun getContentById(contentId: ContentId): Content2?

    public suspend fun getContentSegments(
        content: ColorItem.ColorSeries,
        maxDurationMs: Int,
        seriesFrameDurationSecs: Int,
    ): List<ColorItem.ColorSeries.ColorSeriesItem>?

    public suspend fun getNoSound(): SoundContent2.NoSound

    /**
     * Both inputs may be null, yet a WindDownChannel is always returned.
     */
    public suspend fun findChannelParent(
        windDown: SoundContent2.WindDown,
        product: Product,
    ): SoundContent2.WindDownChannel?

    /**
     * The result is nullable, so callers must handle the case with no choices.
     */
    public suspend fun getKidRegistrationAudioChoices(): FilterableChoiceContent.ChoiceList<SoundMetadata>?

    public suspend fun getPickerSounds(product: Product): List<SoundContent2>

    /**
     * The color-library lookups each serve one library filter; the other product lookups are
     * filterable choices, and the wake beacon's choices have their own type.
     */
    public suspend fun getSleepColorLibrary(product: Product): ColorLibrary

    public suspend fun getProgramColorLibrary(product: Product): ColorLibrary

    /**
     * Takes no product; the result is the list of audio/light combos.
     */
    public suspend fun getCueAudioLightCombos(): List<AudioLightCombo>

    public suspend fun getOnboardingWindDowns(product: Product): List<SoundContent2.WindDownChannel>

    public suspend fun getGeneralColorLibrary(product: Product): ColorLibrary

    public suspend fun getMorningRoutineColorLibrary(product: Product): ColorLibrary

    public suspend fun getSunriseAlarmColorLibrary(product: Product): ColorLibrary

    public suspend fun getUnwindContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getUnwindColorLibrary(product: Product): ColorLibrary

    public suspend fun getSleepFavoriteContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getMorningRoutineContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getFavoriteColorLibrary(product: Product): ColorLibrary

    /**
     * Persona lookups take a nullable SleepProfile and return the suggested audio/light combos.
     */
    public suspend fun getPersonaMorningMomentCombos(persona: SleepProfile): List<AudioLightCombo>

    public suspend fun getPersonaUnwindCombos(persona: SleepProfile): List<AudioLightCombo>

    public suspend fun getPersonaSleepCombos(persona: SleepProfile): List<AudioLightCombo>

    public suspend fun getSleepContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getBedtimeBeaconContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getProgramContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getKidFavoriteSleepContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getWakeBeaconContentChoices(product: Product): WakeBeaconChoices

    public suspend fun getContentCategory(id: ContentId, product: Product): SubcategoryMetadata?

    public suspend fun getCueColorLibrary(product: Product): ColorLibrary

    /**
     * The picker sounds and colors come back as mutable lists with nullable entries, which
     * callers must filter.
     */
    public suspend fun getPickerAlarmSounds(product: Product): List<SoundContent2>

    public suspend fun getSunriseAlarmContentChoices(product: Product): FilterableChoiceContent

    public suspend fun getPickerAlarmColors(product: Product): List<ColorItem>

    public suspend fun getPickerColors(product: Product): List<ColorItem>
}
