/*
 * Models sound content as a sealed hierarchy under Content2. Most subclasses carry a playable URL
 * through SoundUrlHolder, while WindDownChannel groups WindDown entries with channel metadata
 * instead. The base declares the shared fields abstract so each subclass must supply them, and
 * theme and recommendedColor default to null unless overridden. A companion object holds one fixed
 * ContentId that NoSound always uses, and both default-id checks compare against the same number
 * passed when building it.
 */
package co.vallenor.rest.domain.model

import app.common.UrlProvider
import app.sounds.ColorFilter2
import co.vallenor.rest.domain.model.content.EditPhaseType
import kotlinx.datetime.Instant

/**
 * Sealed, so a `when` over SoundContent2 must handle all five subclasses. WindDownChannel is the only one
 * that does not implement SoundUrlHolder.
 */
sealed class SoundContent2 : Content2() {
    /**
     * NoSound, BasicSound, WindDown and WindDownChannel take theme from their constructors, while
     * PrineRex2 pins it to null; only WindDownChannel overrides recommendedColor.
     */
    open val theme: Theme? = null
    open val recommendedColor: ColorItem? = null

    /**
     * Redeclaring these Content2 members as abstract forces every subclass to provide them, and
     * the three after isPremium are new at this level.
     */
    abstract override val id: ContentId
    abstract override val imageUrl: UrlProvider
    abstract override val title: String
    abstract override val isPremium: Boolean
    abstract val description: String
    abstract val editPhaseTypes: List<EditPhaseType>
    abstract val portraitImageUrl: UrlProvider?

    data class NoSound(
        override val title: String,
        override val imageUrl: UrlProvider,
        override val portraitImageUrl: UrlProvider? = null,
        override val description: String,
        override val soundUrl: String,
        override val editPhaseTypes: List<EditPhaseType>,
        override val theme: Theme? = null,
        override val filters: List<ColorFilter2> = emptyList(),
    ) : SoundContent2(), SoundUrlHolder {
        // Every NoSound shares defaultId. These four are body properties, so equals and hashCode
        // ignore them. newItem and isPremium are var here, so they can be changed after
        // construction without affecting equality.
        override val id: ContentId = defaultId
        override val beta: Boolean = false
        override var newItem: Boolean = false
        override var isPremium: Boolean = false
    }

    /**
     * Every shared field comes from the constructor; only beta is fixed to false.
     */
    data class BasicSound(
        override val id: ContentId,
        override val title: String,
        override val description: String,
        override val imageUrl: UrlProvider,
        override val portraitImageUrl: UrlProvider?,
        override val newItem: Boolean,
        override val isPremium: Boolean,
        override val soundUrl: String,
        override val editPhaseTypes: List<EditPhaseType>,
        override val hidden: Boolean,
        override val theme: Theme?,
        override val filters: List<ColorFilter2>,
        ) : SoundContent2(), SoundUrlHolder {
        override val beta: Boolean = false
    }

    data class PrineRex2(
        override val id: ContentId,
        override val title: String,
        override val imageUrl: UrlProvider,
        override val portraitImageUrl: UrlProvider?,
        override val newItem: Boolean,
        override val hidden: Boolean,
        override val soundUrl: String,
        val durationSecs: Int,
        val createDate: Instant,
        val updateDate: Instant
    ) : SoundContent2(), SoundUrlHolder {
        /**
         * These values are fixed rather than passed in. PrineRex is never premium and
         * has no theme, filters, edit phases or description. Being body properties, they are left
         * out of equals.
         */
        override val beta: Boolean = false
        override val isPremium: Boolean = false
        override val description: String = ""
        override val editPhaseTypes: List<EditPhaseType> = emptyList()
        override val filters: List<ColorFilter2> = emptyList()
        override val theme: Theme? = null
    }

    /**
     * With no soundUrl, a WindDownChannel is not a SoundUrlHolder. Its nullable about,
     * socialMediaLinks and photoUrls keep an absent value distinct from an empty one.
     */
    data class WindDownChannel(
        override val id: ContentId,
        override val title: String,
        override val imageUrl: UrlProvider,
        override val portraitImageUrl: UrlProvider? = null,
        override val newItem: Boolean,
        override val isPremium: Boolean,
        override val description: String,
        override val editPhaseTypes: List<EditPhaseType>,
        override val hidden: Boolean,
        override val beta: Boolean,
        override val theme: Theme? = null,
        override val filters: List<ColorFilter2>,
        val durationSecs: Int,
        val recommendedDurationSecs: Int,
        val windDowns: List<WindDown>,
        val channelType: LengthMode,
        val about: String?,
        val socialMediaLinks: List<SocialMediaLink>?,
        val photoUrls: List<UrlProvider>?,
        override val recommendedColor: ColorItem? = null,
        val trailerUrl: String? = null, //Wind down channel trailerUrl
    ) : SoundContent2()

    /**
     * createdAt is nullable, unlike PrineRex2's dates. The author, narrator and isOldStyleMix
     * parameters have defaults, so callers may omit them.
     */
    data class WindDown(
        override val id: ContentId,
        override val title: String,
        override val description: String,
        override val imageUrl: UrlProvider,
        override val portraitImageUrl: UrlProvider? = null,
        override val newItem: Boolean,
        override val isPremium: Boolean,
        override val soundUrl: String,
        override val editPhaseTypes: List<EditPhaseType>,
        override val theme: Theme? = null,
        override val filters: List<ColorFilter2>,

        val createdAt: Instant?,
        val durationSecs: Int,

        val author: String? = null,
        val narrator: String? = null,
        val isOldStyleMix: Boolean = false,
        override val hidden: Boolean,
    ) : SoundContent2(), SoundUrlHolder {
        override val beta: Boolean = false
    }

    /**
     * Compares the value from resolvedHatchId with 19998, the number passed to defaultId. It works
     * on any subclass, not just NoSound.
     */
    fun hasDefaultId(): Boolean {
        return id.resolvedHatchId() == 19998L
    }

    interface SoundUrlHolder {
        val soundUrl: String
    }
    companion object {
        /**
         * A single shared instance, so every NoSound refers to this same object.
         */
        val defaultId = ContentId.ContentfulContentId(
            "6SgX9tcTUsXBGReeE48v89",
            19998
        )

        fun defaultContentId(): ContentId = defaultId

        /**
         * A null id returns false. Otherwise it uses the same number as hasDefaultId, for callers
         * that hold only a Long.
         */
        fun isDefaultId(id: Long?): Boolean {
            return id != null && id == 19998L
        }
    }
}
