/*
 * Works out the "add to" call-to-action label for a sound content's details screen, or null when
 * no button should be shown. getCta fetches the content by id and passes it to getAddToLabel.
 * getAddToLabel takes an edit phase, either the override or one resolved from the content and the
 * device's product. It returns null for subscription-only content when the user lacks premium, and
 * otherwise maps the phase to a string resource.
 */
package com.lornerel.rest.feature.superContentLibrary.details

import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.content.EditPhaseType
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.settings.GetKidUiVersion
import com.lornerel.rest.R
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.first
import phase.EditPhaseResolver

class GetPremiumContentDetailsCta(
    private val ioTDevice: IoTDevice,
    private val fetchSuperContent: FetchSuperContent,
    subscriberUseCase: GetSubscriberInfo,
    getKidUiVersion: GetKidUiVersion,
) {
    private val subscriberInfo = subscriberUseCase.subscriberInfoFlow
    /**
     * Read on first use, which is only when a KID phase is reached, and kept for the life of this
     * instance.
     */
    private val kidUiVersion by lazy { getKidUiVersion.version }

    suspend fun getCta(id: ContentId, fromPreview: Boolean): StringSource? {
        // Gives null when the id yields no SoundContent2, so the screen shows no CTA.
        val sound = fetchSuperContent.fetchContent(id, SoundContent2::class) ?: return null
        return getAddToLabel(sound, fromPreview = fromPreview)
    }

    suspend fun getAddToLabel(
        soundContent: SoundContent2,
        overridingEditPhaseType: EditPhaseType? = null,
        fromPreview: Boolean = false
    ): StringSource? {
        val editPhaseType = overridingEditPhaseType
            ?: EditPhaseResolver.resolve(
                soundContent,
                ioTDevice.hbProduct
            )
        // Content behind the paywall only gets a CTA for subscribers
        if (soundContent.requiresSubscription()) {
            // first() waits for the current subscriber state and then stops collecting, so a later
            // change does not update a label already returned.
            val deviceState = subscriberInfo.first()
            if (!deviceState.hasPremium) {
                return null
            }
        }
        return when (editPhaseType) {
            EditPhaseType.UNWIND -> R.string.add_to_unwind
            EditPhaseType.SLEEP -> R.string.add_to_sleep
            EditPhaseType.MORNING_ROUTINE -> R.string.add_to_morning
            EditPhaseType.ALARM -> R.string.add_to_alarm
            // This when has no else branch, so any new Version value needs its own branch here.
            EditPhaseType.KID -> when (kidUiVersion) {
                GetKidUiVersion.Version.IA -> R.string.add_to_favorites
                GetKidUiVersion.Version.MRB -> R.string.add_to_routine
            }
            // The cue label is hidden only when the details were opened from a preview; phases not
            // listed fall through to null.
            EditPhaseType.CUE -> if (!fromPreview) R.string.add_to_cue else null
            else -> null
        }?.let { StringSource.fromRes(it) }
    }
}
