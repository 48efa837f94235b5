/*
 * Holds one alarm's color and sound URLs, its days value and a time pair.
 */
package com.lornerel.rest.feature.quizV2.composable

data class OnboardingAlarm(
  val colorUrl: String,
  val soundUrl: String,
  val days: Int,
  val time: Pair<Int, Int>,
)
