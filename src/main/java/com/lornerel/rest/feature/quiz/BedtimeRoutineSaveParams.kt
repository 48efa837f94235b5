/*
 * Holds the Parcelable inputs for saving a bedtime routine: the IoT device, a reading-step flag
 * and three nullable content ids.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BedtimeRoutineSaveParams(
  val ioTDevice: IoTDeviceParcelable,
  val soundIdSleep: Long?,
  val readingStepEnabled: Boolean,
  val windDownSoundId: Long?,
  val windDownColorId: Long?,
) : Parcelable
