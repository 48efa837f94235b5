/*
 * Declares eleven named onboarding steps as plain constants, with no properties or behavior
 * attached.
 */
package com.lornerel.rest.feature.onboarding

enum class OnboardingStep {
  RIOT_HALF_MOON_OUTER_RING,
  RIOT_HALF_MOON_INNER_RING,
  RIOT_FAVORITES_BANNER,
  RIOT_MINI_PLAYER,
  WELCOME_V2,
  BEDTIME_ROUTINE,
  MORNING_ROUTINE,
  ROUTINE_EDIT_DRAG_AND_DROP,
  ROUTINE_EDIT_DELETE,
  CLOCK_SETTINGS,
  NIGHTLIGHT_MODE
}
