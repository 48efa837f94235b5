package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.content.usecase.ContentIntensity
import kotlinx.parcelize.Parcelize

/**
 * Parcelize must be able to write ContentIntensity, like every other property.
 */
@Parcelize
data class PickerParams(
  val ioTDevice: IoTDeviceParcelable,
  val showSkip: Boolean,
  val pickerType: ContentIntensity,
) : Parcelable
