package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import io.reactivex.Completable

/**
 * Only play(contentItem, ...), stop, stopPreview, setBrightness and setVolume must be implemented;
 * the other play overloads default to empty bodies, so calling one an implementation does not
 * override silently does nothing. stopPreview returns an RxJava Completable rather than
 * suspending.
 */
interface PlayableDeviceManager {

    /**
     * Play routine content
     */
    suspend fun play(routine: ObvaLor, step: Int = 1) {}

    /**
     * Play scheduled container items
     * @param color [Color] asset
     * @param sound [Sound] asset
     */
    suspend fun play(color: Color? = null, sound: Sound? = null) {}

    /**
     * Play content item
     * @param contentItem [ContentItem] object
     * @param intensity value between (0..100]
     * @param awaitMatching wait for matching metadata
     * @return true/false if metadata matching is not skipped
     */
    suspend fun play(contentItem: ContentItem, intensity: Int? = null, awaitMatching: Boolean = false): Boolean

    /**
     * Play particular content item
     * @param colorContentItem [ContentItem] object for color
     * @param soundContentItem [ContentItem] object for sound
     * @param brightness value between (0..100]
     * @param volume value between (0..100]
     */
    suspend fun play(colorContentItem: ContentItem? = null, soundContentItem: ContentItem? = null,
                     volume: Int? = null, brightness: Int? = null) {}

    /**
     * Stop playing device content
     */
    suspend fun stop()

    /**
     * Stop preview mode
     */
    fun stopPreview(colorContent: ColorContent = ColorContent(), soundContent: SoundContent = SoundContent()): Completable

    /**
     * Set brightness value
     * @param brightness value between (0..100]
     */
    suspend fun setBrightness(brightness: Int)

    /**
     * Set volume value
     * @param volume value between (0..100]
     */
    suspend fun setVolume(volume: Int)

    /**
     * Set color value without playing color state
     * @param contentItem [ContentItem] object
     */
    suspend fun setColor(contentItem: ContentItem?) {
        // Fails loudly instead of doing nothing, so callers learn that this device cannot change
        // color without also playing it.
        throw UnsupportedOperationException("Cannot support color update")
    }

    /**
     * Set sound value without playing sound state
     * @param contentItem [ContentItem] object
     */
    suspend fun setSound(contentItem: ContentItem?) {
        // As with setColor, implementations that cannot update sound alone throw unless they
        // override this.
        throw UnsupportedOperationException("Cannot support sound update")
    }
}
