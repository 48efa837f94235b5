/*
 * Holds one content entry as decoded from JSON by Moshi, and resolves its raw tier, extent and
 * type strings to enum values by matching each enum's value. It is Parcelable: writeToParcel
 * writes the fields in a fixed order and CREATOR must read them back in exactly that order.
 * Extension functions after the class turn a finite or rotating series into its first playable
 * item through ContentRepository. Other extensions build an RGBColor from the optional colour
 * channels.
 */
package com.lornerel.lib.domain.entity.content

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.content.Tier
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Until
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.ArrayList
import java.util.Locale
import timber.log.Timber
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.util.RGBColor
import io.reactivex.Maybe
import kotlinx.coroutines.rx2.rxMaybe

/**
 * Moshi's generated adapter treats constructor parameters with defaults as optional JSON keys; the
 * non-null parameters without defaults must be present.
 */
@JsonClass(generateAdapter = true)
data class ContentItem(
	@Json(name = "id")
	val id: Long,

	@Json(name = "title")
	val title: String,

	@Json(name = "hidden")
	val isHidden: Boolean = false,

	@Json(name = "tagIds")
	val tagIds: List<Long> = emptyList(),

	@Json(name = "altTagIds")
	val altTagIds: List<Long> = emptyList(),

	@Json(name = "mixIds")
	val mixIds: List<Long> = emptyList(),

	@Json(name = "imageUrl")
	val imageUrl: String,

	@Json(name = "newItem")
	val isNewItem: Boolean = false,

	@Json(name = "alarmOnly")
	val isAlarmOnly: Boolean = false,

	@Json(name = "displayOrder")
	val displayOrder: Int,

	@Json(name = "description")
	val description: String,

	@Json(name = "author")
	val author: String? = null,

	@Json(name = "narrator")
	val narrator: String? = null,

	@Json(name = "mp3Url")
	val mp3Url: String? = null,

	@Json(name = "wavUrl")
	val wavUrl: String? = null,

	// Color
	@Json(name = "red")
	val red: Int? = null,
	@Json(name = "blue")
	val blue: Int? = null,
	@Json(name = "green")
	val green: Int? = null,
	@Json(name = "white")
	val white: Int? = null,
	@Json(name = "color")
	val colorHex: String? = null,

	@Json(name = "duration")
	val duration: Int? = null,

	@Json(name = "libraryVersion")
	val libraryVersion: Int? = null,

	@Json(name = "libraryVersionString")
	val libraryVersionDateAsString: String? = null,

	@Json(name = "tier")
	val _tier: String,

	@Json(name = "extent")
	val _extent: String,

	@Json(name = "contentType")
	val _contentType: String,

	@Json(name = "products")
	val products: List<String> = emptyList(),

	) : Content, Parcelable {

	// Turns a bracketed id list string into longs and back: "[1, 2, 3]" loses its brackets and
	// spaces to become "1,2,3", then [1, 2, 3]; "[]" splits to one empty piece, which the filter
	// drops, giving an empty list; a null input also gives an empty list, and a non-numeric piece
	// makes toLong throw.
	class Converters {
		fun fromString(idsString: String?): List<Long> = idsString
			?.replace("[", "")
			?.replace("]", "")
			?.replace(" ", "")
			?.split(",")
			?.filter { it.isNotEmpty() }
			?.map { it.toLong() }
			?: emptyList()

		/**
		 * List.toString yields "[1, 2, 3]", which is the form fromString reads back.
		 */
		fun toString(idsList: List<Long>): String = idsList.toString()
	}

	// Declared in the body rather than the constructor, so it is left out of equals, hashCode,
	// copy and the parcel; after a parcel round trip it is null.
	@Json(name = "series")
	var series: List<ContentSeriesItem>? = null

	// An unknown or unmatched string gives null, in which case both isFree and isPaid return
	// false.
	val tier: Tier?
		get() = Tier.values().find { it.value == _tier }

	val extent: Extent?
		get() = Extent.values().find { it.value == _extent }

	val type: Type?
		get() = Type.values().find { it.value == _contentType }

	fun isFree(): Boolean = tier == Tier.FREE

	fun isPaid(): Boolean = tier == Tier.PAID

	fun isContentSeries(): Boolean = extent == Extent.FINITE_SERIES

	fun isMix(): Boolean = extent == Extent.ROTATING_SERIES

	// Parsed again on every access using the MM-dd-yyyy pattern; a malformed string logs a warning
	// and yields null instead of throwing.
	val libraryVersionDate: LocalDate?
		get() = try {
			libraryVersionDateAsString?.let { LocalDate.parse(it, CONTENT_DATE_FORMAT) }
		} catch (e: DateTimeParseException) {
			Timber.w(e, "Unable to parse ContentItem#libraryVersionAsString")
			null
		}

	// The mp3 URL takes priority, and the wav URL is used only when there is no mp3.
	val soundUrl: String? get() = mp3Url ?: wavUrl

	// Only mp3Url is checked, so an item with only a wav URL plays indefinitely.
	val until: Until
		get() = when {
			(mp3Url != null) -> Until.UNTIL_TRACK_ENDS
			else -> Until.INDEFINITE
		}

	/**
	 *
	 * Parcelable
	 *
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// The write order here is a contract with createFromParcel. Booleans go as 1 or 0, and
		// each id list goes as its size followed by its elements.
		parcel.writeLong(id)
		parcel.writeString(title)
		parcel.writeInt(if (isHidden) 1 else 0)
		parcel.writeInt(tagIds.size)
		tagIds.forEach { parcel.writeLong(it) }
		parcel.writeInt(altTagIds.size)
		altTagIds.forEach { parcel.writeLong(it) }
		parcel.writeInt(mixIds.size)
		mixIds.forEach { parcel.writeLong(it) }
		parcel.writeString(imageUrl)
		parcel.writeInt(if (isNewItem) 1 else 0)
		parcel.writeInt(if (isAlarmOnly) 1 else 0)
		parcel.writeInt(displayOrder)
		parcel.writeString(description)
		parcel.writeString(author)
		parcel.writeString(narrator)
		parcel.writeString(mp3Url)
		parcel.writeString(wavUrl)
		// Each nullable Int is written as a presence flag, 0 or 1, followed by the value only when
		// present. The reader reads the flag first and reads the value only when the flag is
		// non-zero.
		if (red == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(red) }
		if (blue == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(blue) }
		if (green == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(green) }
		if (white == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(white) }
		parcel.writeString(colorHex)
		if (duration == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(duration) }
		if (libraryVersion == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeInt(libraryVersion) }
		parcel.writeString(libraryVersionDateAsString)
		parcel.writeString(_tier)
		parcel.writeString(_extent)
		parcel.writeString(_contentType)
		parcel.writeStringList(products)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		private val CONTENT_DATE_FORMAT = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.ENGLISH)

		@JvmField
		val CREATOR: Parcelable.Creator<ContentItem> = object : Parcelable.Creator<ContentItem> {
			override fun createFromParcel(parcel: Parcel): ContentItem {
				// Arguments are read positionally in constructor order, mirroring writeToParcel.
				// The !! reads are for title, imageUrl, description, the three raw enum strings
				// and the products list, which were written from non-null properties.
				return ContentItem(
					parcel.readLong(),
					parcel.readString()!!,
					parcel.readInt() != 0,
					parcel.readInt().let { size -> ArrayList<Long>(size).apply { repeat(size) { add(parcel.readLong()) } } },
					parcel.readInt().let { size -> ArrayList<Long>(size).apply { repeat(size) { add(parcel.readLong()) } } },
					parcel.readInt().let { size -> ArrayList<Long>(size).apply { repeat(size) { add(parcel.readLong()) } } },
					parcel.readString()!!,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt(),
					parcel.readString()!!,
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					parcel.readString(),
					parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					parcel.readInt().let { if (it == 0) null else parcel.readInt() },
					parcel.readString(),
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.createStringArrayList()!!,
				)
			}

			override fun newArray(size: Int): Array<ContentItem?> {
				return arrayOfNulls(size)
			}
		}
	}

}

/**
 * A null receiver gives Maybe.empty. A finite series fetches its first series entry through the
 * suspend repository call. A rotating series delegates to switchToFirstItemIfMix. Any other
 * extent, or a finite series with no entries, falls back to emitting the item itself.
 */
fun ContentItem?.switchToFirstItemByExtent(contentRepository: ContentRepository): Maybe<ContentItem> {
    val maybeWithNewContentItem = when (this?.extent) {
        Extent.FINITE_SERIES -> {
            this?.series?.firstOrNull()?.run {
                rxMaybe {
                    // rxMaybe emits the fetched item, or completes empty if the suspend call
                    // returns null.
                    contentRepository.fetchContentBySuspend(id)
                }
            }
        }
        Extent.ROTATING_SERIES -> {
            switchToFirstItemIfMix(contentRepository)
        }
        else -> null
    }
    return maybeWithNewContentItem ?: (this?.let { Maybe.just(it) } ?: Maybe.empty<ContentItem>())
}

/**
 * Only a rotating series is replaced, by the repository lookup of its first mix id. Anything else
 * is emitted unchanged, or empty when the receiver is null.
 */
fun ContentItem?.switchToFirstItemIfMix(contentRepository: ContentRepository): Maybe<ContentItem> =
    if (this?.extent == Extent.ROTATING_SERIES) {
        contentRepository.fetchContentBy(mixIds.first().toLong())
    }else{
        this?.let { Maybe.just(it) } ?: Maybe.empty<ContentItem>()
    }

/**
 * Needs red, blue and green to all be present; white is passed even when null.
 */
val ContentItem.rgbColorIncorporateWhite: RGBColor?
    get() {
        // Copied into locals so the null checks below let them be passed as non-null Int.
        val red = red
        val blue = blue
        val green = green
        return if (red != null && blue != null && green != null) {
            RGBColor.fromFakeShortVersions(red, blue, green, white)
        } else {
            null
        }
    }

/**
 * Same as rgbColorIncorporateWhite, but the white channel is never passed.
 */
val ContentItem.rgbColor: RGBColor?
    get() {
        val red = red
        val blue = blue
        val green = green
        return if (red != null && blue != null && green != null) {
            RGBColor.fromFakeShortVersions (red, blue, green)
        } else {
            null
        }
    }
