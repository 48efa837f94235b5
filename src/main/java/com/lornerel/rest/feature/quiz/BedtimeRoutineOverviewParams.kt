/*
 * Bundles the bedtime routine overview inputs as a Parcelable: a reading-light flag, three
 * optional content ids and a Product.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable
import co.vallenor.rest.domain.Product
import kotlinx.parcelize.Parcelize

@Parcelize
data class BedtimeRoutineOverviewParams(
  val readingLight: Boolean,
  val windDownSoundId: Long?,
  val windDownColorId: Long?,
  val sleepSoundId: Long?,
  val product: Product,
) : Parcelable
