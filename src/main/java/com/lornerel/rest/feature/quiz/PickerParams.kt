package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.domain.usecase.content.PickerType
import kotlinx.parcelize.Parcelize

/**
 * Parcelize must be able to write PickerType, like every other property.
 */
@Parcelize
data class PickerParams(
  val ioTDevice: IoTDeviceParcelable,
  val showSkip: Boolean,
  val pickerType: PickerType,
) : Parcelable
