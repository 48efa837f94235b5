/*
 * Makes a ContentId Parcelable by passing both writing and reading to ContentIdParceler. A
 * property can also be delegated to the wrapper, and it reads back the wrapped ContentId.
 */
package com.lornerel.rest.parcelers

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.domain.model.ContentId
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import zentanix.ContentIdParceler

data class ContentIdParcelWrapper(
  val item: ContentId
) : Parcelable, ReadOnlyProperty<Any, ContentId> {

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<ContentIdParcelWrapper> = Creator()
  }

  class Creator : Parcelable.Creator<ContentIdParcelWrapper> {

    override fun createFromParcel(parcel: Parcel): ContentIdParcelWrapper = with(ContentIdParceler) {
      val item = create(parcel)
      ContentIdParcelWrapper(item = item)
    }

    override fun newArray(size: Int): Array<ContentIdParcelWrapper?> {
      return arrayOfNulls(size)
    }
  }

  override fun getValue(thisRef: Any, property: KProperty<*>): ContentId {
    return item
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // What this writes must be what ContentIdParceler.create reads back in createFromParcel.
    with(ContentIdParceler) {
      item.write(parcel, flags)
    }
  }
}
