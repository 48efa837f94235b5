/*
 * Carries a string resource id and a notification type across a Parcel. It writes the id as an int
 * and the type as its enum name, and CREATOR reads them back in that same order.
 */
package co.vallenor.rest.usecase.tooltip

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import app.notification.InlineNotificationType

data class InlineNotification(
        @StringRes val textRes: Int,
        val type: InlineNotificationType,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(textRes)
        out.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    class InlineNotificationCreator : Parcelable.Creator<InlineNotification> {
        override fun createFromParcel(parcel: Parcel): InlineNotification {
            // The reads must follow the write order in writeToParcel. valueOf throws if the stored
            // name is no longer a constant of InlineNotificationType, and !! throws on a null
            // string.
            return InlineNotification(parcel.readInt(), InlineNotificationType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<InlineNotification?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InlineNotification> = InlineNotificationCreator()
    }
}
