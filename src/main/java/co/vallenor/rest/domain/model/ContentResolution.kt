/*
 * Extension helpers that parse strings into ContentId, compare ids across both id kinds, and read
 * ids, durations, urls, step types and colors from sound and color content. The numeric hatch id
 * is the shared key, and a contentful id without one resolves to 0. A wind-down channel takes its
 * id and url from its first wind-down, and its own id becomes the parent id. resolvedDuration
 * gives a sound's own length, and toResolvedDuration chooses between that length and a requested
 * playback duration.
 */
package co.vallenor.rest.domain.model

import app.common.PlaybackDuration
import app.common.RGBColor
import app.routine.DurationType
import app.routine.StepType
import app.routine.toDurationType
import co.vallenor.rest.domain.model.ContentId.ContentfulContentId
import co.vallenor.rest.domain.model.ContentId.HatchContentId

/**
 * A string that parses as a Long becomes a hatch id, e.g. "42" gives HatchContentId(42) and "-5"
 * gives HatchContentId(-5); anything else, e.g. "abc" or " 42", becomes ContentfulContentId with
 * no hatch id.
 */
fun String.toContentId(): ContentId {
    val hatchId = this.toLongOrNull()
    return if (hatchId != null) {
        HatchContentId(hatchId)
    } else {
        ContentfulContentId(this)
    }
}

/**
 * A null receiver is allowed; contentIdsMatch returns true for it only when the default id is also
 * null.
 */
fun ContentId?.isSleepContentId(): Boolean {
    return this.contentIdsMatch(SoundContent2.defaultContentId())
}

fun ContentId?.isDefaultContentId(): Boolean {
    return this.contentIdsMatch(ColorItem.defaultContentId())
}

// Ids match when equal, or when their contentful ids or resolved hatch ids agree.
fun ContentId?.contentIdsMatch(otherId: ContentId?) : Boolean {
    return if (this == otherId) {
        true
    } else if (this == null || otherId == null) {
        false
    } else if (this is ContentfulContentId && otherId is ContentfulContentId) {
        // Two contentful ids match when either their contentful ids or their non-null hatch ids are equal.
        this.contentfulId == otherId.contentfulId || (this.hatchId != null && this.hatchId == otherId.hatchId)
    } else if (this is ContentfulContentId) {
        // A contentful id matches a hatch id only through its own hatch id:
        // ContentfulContentId("x", 7) matches HatchContentId(7), while ContentfulContentId("x")
        // matches no hatch id, not even 0.
        this.hatchId?.let { it == otherId.resolvedHatchId() } ?: false
    } else if (otherId is ContentfulContentId) {
        otherId.hatchId?.let { this.resolvedHatchId() == it } ?: false
    } else {
        this.resolvedHatchId() == otherId.resolvedHatchId()
    }
}

/**
 * A channel takes its id from its first wind-down, so windDowns must not be empty, because first()
 * throws NoSuchElementException on an empty list.
 */
fun SoundContent2.resolvedContentId(): Long {
    return if (this is SoundContent2.WindDownChannel) {
        this.windDowns.first().contentId.resolvedHatchId()
    } else {
        this.contentId.resolvedHatchId()
    }
}

fun ContentId.resolvedHatchId(): Long {
    return when (this) {
        is ContentfulContentId -> this.hatchId ?: 0
        is HatchContentId -> this.hatchId
    }
}

fun ContentId.resolvedContentfulId(): String? {
    return when (this) {
        is HatchContentId -> null
        is ContentfulContentId -> this.contentfulId
    }
}

/**
 * Returns non-null only for channels, where the channel's own id is the parent and
 * resolvedContentId gives the first wind-down's id.
 */
fun SoundContent2.resolvedParentContentId(): Long? {
    return if (this is SoundContent2.WindDownChannel) {
        this.contentId.resolvedHatchId()
    } else {
        null
    }
}

/**
 * BasicSound and NoSound have no set length, so they give 0.
 */
fun SoundContent2.resolvedDuration(): Int {
    return when (this) {
        is SoundContent2.BasicSound -> 0
        is SoundContent2.NoSound -> 0
        is SoundContent2.WindDown -> this.durationSecs
        is SoundContent2.WindDownChannel -> this.durationSecs
        is SoundContent2.PrineRex2 -> this.durationSecs
    }
}

/**
 * A channel with no wind-downs gives an empty string; every other sound is cast to SoundUrlHolder,
 * so any subtype reaching that branch must implement it.
 */
fun SoundContent2.resolvedSoundUrl(): String {
    return if (this is SoundContent2.WindDownChannel) {
        this.windDowns.firstOrNull()?.soundUrl ?: ""
    } else {
        (this as SoundContent2.SoundUrlHolder).soundUrl
    }
}

/**
 * Only UNTIL_TRACK_ENDS uses the content's own length, e.g. a WindDown of 600 seconds gives 600
 * and a BasicSound gives 0; every other type returns duration.seconds unchanged.
 */
fun SoundContent2.toResolvedDuration(duration: PlaybackDuration) : Int {
    return when (duration.toDurationType()) {
        DurationType.UNTIL_TRACK_ENDS -> this.resolvedDuration()
        DurationType.DURATION,
        DurationType.INDEFINITE,
        DurationType.UNKNOWN -> duration.seconds
    }
}

fun ColorItem.nullIfUnspecified(): ColorItem? {
    return if (this.isNoColor) {
        null
    } else {
        this
    }
}

fun SoundContent2.nullIfSleep(): SoundContent2? {
    return if (this is SoundContent2.NoSound) {
        null
    } else {
        this
    }

}

/**
 * Sounds without their own length map to SLEEP, and timed sounds map to UNWIND.
 */
fun SoundContent2.stepType(): StepType {
    return when (this) {
        is SoundContent2.NoSound -> StepType.SLEEP
        is SoundContent2.BasicSound -> StepType.SLEEP
        is SoundContent2.PrineRex2 -> StepType.UNWIND
        is SoundContent2.WindDown -> StepType.UNWIND
        is SoundContent2.WindDownChannel -> StepType.UNWIND
    }
}

/**
 * NoColor gives a default RGBColor with zero white, and a series uses its last entry. An empty
 * series and CustomColor fall back to the given defaults.
 */
fun ColorItem.extractColors(
    defaultColor: RGBColor,
    defaultWhite: UShort
): Pair<RGBColor, UShort> {
    return when (this) {
        is ColorItem.NoColor -> {
            Pair(RGBColor(), 0.toUShort())
        }

        is ColorItem.ColorSeries -> {
            series.lastOrNull()?.let {
                Pair(it.rgb, it.white)
            } ?: Pair(defaultColor, defaultWhite)
        }

        is ColorItem.Color2 -> {
            Pair(this.rgb, this.white)
        }

        is ColorItem.CustomColor -> {
            Pair(defaultColor, defaultWhite)
        }
    }
}

/**
 * A channel gets a finite span of recommendedDurationSecs rather than playing to the end of a
 * track.
 */
fun SoundContent2.intrinsicDefaultDuration(): PlaybackDuration {
    return when (this) {
        is SoundContent2.BasicSound -> PlaybackDuration.IndefiniteDuration
        is SoundContent2.NoSound -> PlaybackDuration.IndefiniteDuration
        is SoundContent2.PrineRex2 -> PlaybackDuration.TrackEndDuration
        is SoundContent2.WindDown -> PlaybackDuration.TrackEndDuration
        is SoundContent2.WindDownChannel -> PlaybackDuration.FiniteDuration(recommendedDurationSecs)
    }
}
