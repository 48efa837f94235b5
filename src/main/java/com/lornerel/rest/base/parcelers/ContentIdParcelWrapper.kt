package com.lornerel.rest.base.parcelers

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.ContentId
import zentanix.ContentIdParceler
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Parcelable wrapper for a [ContentId] instance, also usable as a read-only property delegate.
 */
data class ContentIdParcelWrapper(val item: ContentId) : Parcelable, ReadOnlyProperty<Any, ContentId> {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The layout is whatever ContentIdParceler writes, so createFromParcel must read with the same
        // parceler.
        with(ContentIdParceler) { item.write(dest, flags) }
    }

    /**
     * As a delegate, this returns the wrapped item for any owner and property.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>) = item

    companion object CREATOR : Parcelable.Creator<ContentIdParcelWrapper> {
        override fun createFromParcel(parcel: Parcel): ContentIdParcelWrapper {
            return ContentIdParcelWrapper(ContentIdParceler.create(parcel))
        }

        override fun newArray(size: Int): Array<ContentIdParcelWrapper?> = arrayOfNulls(size)
    }
}
