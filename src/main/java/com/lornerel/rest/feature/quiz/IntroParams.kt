/*
 * Holds the Parcelable inputs for the intro step: the IoT device, three display texts and a
 * fade-in duration that defaults to 1,000 ms.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class IntroParams(
  val ioTDevice: IoTDeviceParcelable,
  val title: String,
  val subtitle: String,
  val disclaimer: String,
  val fadeInDurationMillis: Int = 1_000,
) : Parcelable
