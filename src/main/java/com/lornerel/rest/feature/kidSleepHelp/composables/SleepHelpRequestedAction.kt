/*
 * Carries a follow-up action plus a request id between Android components as a Parcelable with
 * hand-written serialization. The id is written first, then the action through writeParcelable,
 * which records the action's class so createFromParcel can find that variant's CREATOR via the
 * class loader. Each Action variant supplies its own CREATOR, whose reads mirror its writes.
 */
package com.lornerel.rest.feature.kidSleepHelp.composables

import android.os.Parcel
import android.os.Parcelable

data class SleepHelpRequestedAction(
    val requestId: String,
    val action: Action,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestId)
        dest.writeParcelable(action, flags)
    }

    companion object CREATOR : Parcelable.Creator<SleepHelpRequestedAction> {
        override fun createFromParcel(parcel: Parcel): SleepHelpRequestedAction {
            // Throws if the id or the action reads back as null, so a parcel must contain both.
            return SleepHelpRequestedAction(
                parcel.readString()!!,
                parcel.readParcelable<Action>(SleepHelpRequestedAction::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SleepHelpRequestedAction?> {
            return arrayOfNulls(size)
        }
    }

    sealed interface Action : Parcelable {

        data class LaunchSleepCourse(
            val courseId: String,
            val chapterId: String? = null,
            val lessonId: String? = null,
            val source: String? = null,
        ) : Action {
            override fun describeContents(): Int {
                return 0
            }

            /**
             * Only courseId must be non-null on read. The other three fields may be null, because
             * writeString and readString round-trip null.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(courseId)
                dest.writeString(chapterId)
                dest.writeString(lessonId)
                dest.writeString(source)
            }

            companion object CREATOR : Parcelable.Creator<LaunchSleepCourse> {
                override fun createFromParcel(parcel: Parcel): LaunchSleepCourse {
                    return LaunchSleepCourse(
                        courseId = parcel.readString()!!,
                        chapterId = parcel.readString(),
                        lessonId = parcel.readString(),
                        source = parcel.readString(),
                    )
                }

                override fun newArray(size: Int): Array<LaunchSleepCourse?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * As a singleton, reading always yields this same instance. CREATOR is a JvmField so the
         * platform can find it as a static field on the class.
         */
        object LaunchSleepChat : Action {
            @JvmField
            val CREATOR: Parcelable.Creator<LaunchSleepChat> = Creator()

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // Stateless object: only a marker value is written
                dest.writeInt(1)
            }

            class Creator : Parcelable.Creator<LaunchSleepChat> {
                override fun createFromParcel(parcel: Parcel): LaunchSleepChat {
                    // Consumes the marker so the parcel position stays in step with writeToParcel.
                    // The value itself is ignored.
                    parcel.readInt()
                    return LaunchSleepChat
                }

                override fun newArray(size: Int): Array<LaunchSleepChat?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
