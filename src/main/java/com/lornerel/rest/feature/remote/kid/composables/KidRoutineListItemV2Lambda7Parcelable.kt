/*
 * Fieldless Parcelable whose describeContents returns zero and whose write step adds nothing.
 */
package com.lornerel.rest.feature.remote.kid.composables

import android.os.Parcel
import android.os.Parcelable

class KidRoutineListItemV2Lambda7Parcelable internal constructor() : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
	}
}
