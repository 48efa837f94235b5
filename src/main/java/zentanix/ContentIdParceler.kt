/*
 * Writes a ContentId to a Parcel as an int type tag followed by that variant's fields, and reads
 * it back the same way. create must read in exactly the order write writes: the tag, then a long,
 * then a string for the Contentful variant.
 */
package zentanix

import android.os.Parcel
import co.vallenor.rest.domain.model.ContentId
import kotlinx.parcelize.Parceler

object ContentIdParceler : Parceler<ContentId> {
    /**
     * fromNumericValue maps an unrecognized tag to HatchId.
     */
    override fun create(parcel: Parcel): ContentId = when (
        ContentIdType.fromNumericValue(parcel.readInt())
    ) {
        ContentIdType.HatchId -> {
            ContentId.HatchContentId(parcel.readLong())
        }
        ContentIdType.Contentful -> {
            val hatchId = parcel.readLong()
            // A null string is read back as an empty id.
            val contentfulId = parcel.readString() ?: ""
            ContentId.ContentfulContentId(
                contentfulId = contentfulId,
                hatchId = if (hatchId < 0) null else hatchId
            )
        }
    }

    override fun ContentId.write(parcel: Parcel, flags: Int) {
        when (this) {
            is ContentId.ContentfulContentId -> {
                parcel.writeInt(ContentIdType.Contentful.numericFixedValue)
                parcel.writeLong(hatchId ?: -1L)
                parcel.writeString(contentfulId)
            }
            is ContentId.HatchContentId -> {
                parcel.writeInt(ContentIdType.HatchId.numericFixedValue)
                parcel.writeLong(hatchId)
            }
        }
    }
}
