/*
 * ContentItem is a catalog entry that a Moshi-generated adapter builds from JSON, and it can also
 * be passed between Android components as a Parcelable. Several JSON keys land in differently
 * named properties required by Marker and Preset2. The tier, extent and contentType strings are
 * turned into enums each time a derived property is read. The companion CREATOR and writeToParcel
 * must read and write the same fields in the same order.
 */
package co.vallenor.rest.data.model

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.Marker
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.SeriesType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.logging.LoggerHolder
import app.sounds.AccessTier
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

/**
 * JSON keys do not match property names here: "hidden" fills isLooping, "tagIds" fills stepIds,
 * "altTagIds" fills tagIds, "imageUrl" fills subtitle and "displayOrder" fills level.
 */
@JsonClass(generateAdapter = true)
data class ContentItem(
  @Json(name = "id") override val id: Long,
  @Json(name = "title") override val title: String,
  @Json(name = "hidden") override val isLooping: Boolean = false,
  @Json(name = "tagIds") override val stepIds: List<Long> = emptyList(),
  @Json(name = "altTagIds") override val tagIds: List<Long> = emptyList(),
  @Json(name = "mixIds") val mixIds: List<Long> = emptyList(),
  @Json(name = "imageUrl") override val subtitle: String,
  @Json(name = "newItem") val isNewItem: Boolean = false,
  @Json(name = "alarmOnly") val isAlarmOnly: Boolean = false,
  @Json(name = "displayOrder") override val level: Int,
  @Json(name = "description") val description: String,
  @Json(name = "author") val author: String? = null,
  @Json(name = "narrator") val narrator: String? = null,
  @Json(name = "mp3Url") val mp3Url: String? = null,
  @Json(name = "wavUrl") val wavUrl: String? = null,
  @Json(name = "red") val red: Int? = null,
  @Json(name = "blue") val blue: Int? = null,
  @Json(name = "green") val green: Int? = null,
  @Json(name = "white") val white: Int? = null,
  @Json(name = "color") val colorHex: String? = null,
  @Json(name = "duration") val duration: Int? = null,
  @Json(name = "libraryVersion") val libraryVersion: Int? = null,
  @Json(name = "libraryVersionString") val libraryVersionString: String? = null,
  @Json(name = "tier") val tier: String,
  @Json(name = "extent") val extent: String,
  @Json(name = "contentType") val contentType: String,
  @Json(name = "products") val products: List<String> = emptyList(),
) : Parcelable, Marker, Preset2 {

  // Reads fields in exactly the order writeToParcel wrote them. The `!!` reads throw if title,
  // imageUrl, description, tier, extent, contentType or products arrive as null.
  companion object CREATOR : Parcelable.Creator<ContentItem> {
    override fun createFromParcel(parcel: Parcel): ContentItem {
      val id = parcel.readLong()
      val title = parcel.readString()!!
      // Local names follow the JSON keys, so isHidden becomes isLooping and tagIds becomes stepIds
      // in the constructor call below.
      val isHidden = parcel.readInt() != 0

      // Each list is stored as a count followed by that many longs, so the list [4, 9] is read
      // back from 2, 4, 9.
      val tagIdsSize = parcel.readInt()
      val tagIds = ArrayList<Long>(tagIdsSize)
      repeat(tagIdsSize) { tagIds.add(parcel.readLong()) }

      val altTagIdsSize = parcel.readInt()
      val altTagIds = ArrayList<Long>(altTagIdsSize)
      repeat(altTagIdsSize) { altTagIds.add(parcel.readLong()) }

      val mixIdsSize = parcel.readInt()
      val mixIds = ArrayList<Long>(mixIdsSize)
      repeat(mixIdsSize) { mixIds.add(parcel.readLong()) }

      val imageUrl = parcel.readString()!!
      val isNewItem = parcel.readInt() != 0
      val isAlarmOnly = parcel.readInt() != 0
      val displayOrder = parcel.readInt()
      val description = parcel.readString()!!
      val author = parcel.readString()
      val narrator = parcel.readString()
      val mp3Url = parcel.readString()
      val wavUrl = parcel.readString()

      // Nullable ints are preceded by a presence flag
      val red = if (parcel.readInt() == 0) null else parcel.readInt()
      // The flag is read first, and the value is read only when the flag is non-zero. A null
      // colour is therefore a single 0, and a colour of 200 is the pair 1, 200.
      val blue = if (parcel.readInt() == 0) null else parcel.readInt()
      val green = if (parcel.readInt() == 0) null else parcel.readInt()
      val white = if (parcel.readInt() == 0) null else parcel.readInt()

      val colorHex = parcel.readString()
      val duration = if (parcel.readInt() == 0) null else parcel.readInt()
      val libraryVersion = if (parcel.readInt() == 0) null else parcel.readInt()
      val libraryVersionDateAsString = parcel.readString()

      val tier = parcel.readString()!!
      val extent = parcel.readString()!!
      val contentType = parcel.readString()!!
      // Pairs with writeStringList in writeToParcel.
      val products = parcel.createStringArrayList()!!

      return ContentItem(
        id = id,
        title = title,
        isLooping = isHidden,
        stepIds = tagIds,
        tagIds = altTagIds,
        mixIds = mixIds,
        subtitle = imageUrl,
        isNewItem = isNewItem,
        isAlarmOnly = isAlarmOnly,
        level = displayOrder,
        description = description,
        author = author,
        narrator = narrator,
        mp3Url = mp3Url,
        wavUrl = wavUrl,
        red = red,
        blue = blue,
        green = green,
        white = white,
        colorHex = colorHex,
        duration = duration,
        libraryVersion = libraryVersion,
        libraryVersionString = libraryVersionDateAsString,
        tier = tier,
        extent = extent,
        contentType = contentType,
        products = products,
      )
    }

    override fun newArray(size: Int): Array<ContentItem?> {
      return arrayOfNulls(size)
    }

    /**
     * Month first, then day, then a four-digit year, separated by hyphens. Used only by
     * libraryVersionDate.
     */
    private val DATE_FORMAT = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.ENGLISH)
  }

  // This property is declared in the class body, so the data-class equals, hashCode, copy and
  // toString ignore it. The parcel does not carry it either, and after unparcelling it stays null
  // until setSeries is called.
  @Json(name = "series") private var series: List<ContentSeriesItem>? = null

  // False when tier matches no AccessTier value, because tierType is then null.
  override val isPublic: Boolean
    get() = tierType == AccessTier.FREE

  override val children: List<ContentSeriesItem>?
    get() = series

  // Null when contentType matches no entry's value.
  override val type: Preset2.PresetType?
    get() = Preset2.PresetType.entries.firstOrNull { it.value == contentType }

  // Derived from extent through seriesType, not from any stored flag.
  override val isFavorite: Boolean
    get() = seriesType == SeriesType.ROTATING_SERIES

  // Parses on every read. A null string gives null without logging, and a malformed string is
  // logged and also gives null.
  val libraryVersionDate: LocalDate?
    get() {
      return try {
        libraryVersionString?.let { LocalDate.parse(it, DATE_FORMAT) }
      } catch (e: DateTimeParseException) {
        LoggerHolder.logError(e) { "Unable to parse ContentItem#libraryVersionAsString" }
        null
      }
    }

  // Searches the entries on every access, and gives null for an unknown tier string.
  val tierType: AccessTier?
    get() = AccessTier.entries.firstOrNull { it.value == tier }

  val seriesType: SeriesType?
    get() = SeriesType.entries.firstOrNull { it.value == extent }

  // Prefers the mp3 URL and falls back to wavUrl, so this is null only when both are absent.
  val audioUrl: String?
    get() = mp3Url ?: wavUrl

  val isFiniteSeries: Boolean
    get() = seriesType == SeriesType.FINITE_SERIES

  val isPaid: Boolean
    get() = tierType == AccessTier.PAID

  override fun describeContents() = 0

  // Any field added or reordered here must change createFromParcel the same way, or every later
  // read will shift. The series list is not written.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeString(title)
    dest.writeInt(if (isLooping) 1 else 0)
    dest.writeInt(stepIds.size)
    stepIds.forEach { dest.writeLong(it) }
    dest.writeInt(tagIds.size)
    tagIds.forEach { dest.writeLong(it) }
    dest.writeInt(mixIds.size)
    mixIds.forEach { dest.writeLong(it) }
    dest.writeString(subtitle)
    dest.writeInt(if (isNewItem) 1 else 0)
    dest.writeInt(if (isAlarmOnly) 1 else 0)
    dest.writeInt(level)
    dest.writeString(description)
    dest.writeString(author)
    dest.writeString(narrator)
    dest.writeString(mp3Url)
    dest.writeString(wavUrl)
    // Writes a presence flag before each nullable int, matching the reads in createFromParcel.
    if (red == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(red) }
    if (blue == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(blue) }
    if (green == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(green) }
    if (white == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(white) }
    dest.writeString(colorHex)
    if (duration == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(duration) }
    if (libraryVersion == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(libraryVersion) }
    dest.writeString(libraryVersionString)
    dest.writeString(tier)
    dest.writeString(extent)
    dest.writeString(contentType)
    dest.writeStringList(products)
  }

  // This is the only way to fill series.
  fun setSeries(value: List<ContentSeriesItem>?) {
    series = value
  }

  // Converts an id list to text and back. Whatever idsToString produces, parseIds reads back into
  // the same ids.
  class IdListCodec {

    // Parses a list printed like "[1, 2, 3]" back into ids
    fun parseIds(idsString: String?): List<Long> = if (idsString != null) {
      // Removes brackets and spaces, then splits on commas. For example, "[1, 2, 3]" becomes
      // "1,2,3" and then [1, 2, 3]. "[]" leaves one empty token, which the filter drops, giving an
      // empty list. A non-numeric token throws NumberFormatException.
      idsString
        .replace("[", "")
        .replace("]", "")
        .replace(" ", "")
        .split(",")
        .filter { it.isNotEmpty() }
        .map { it.toLong() }
    } else emptyList()

    /**
     * Kotlin's List.toString writes "[1, 2, 3]", and this is the format parseIds undoes.
     */
    fun idsToString(idsList: List<Long>): String = idsList.toString()
  }
}
