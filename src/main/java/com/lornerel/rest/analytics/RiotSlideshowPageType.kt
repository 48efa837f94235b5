/*
 * Analytics labels for the eight onboarding slideshow pages; each label starts with the page's
 * position, 1 to 8.
 */
package com.lornerel.rest.analytics

private enum class RiotSlideshowPageType(val type: String) {
  SLEEP_MODE_SIMPLE("1 - Sleep Made Simple"),
  IDEAL_SLEEP_ENV("2 - Ideal Sleep Environments"),
  A_TOUCH_AWAY("3 - A Touch Away"),
  PERFECTLY_TIMED("4 - Perfectly Timed"),
  SNOOZE("5 - Snooze Inducing Content For Every Age"),
  BABIES("6 - Babies"),
  LITTLE_KIDS("7 - Little Kids"),
  BIG_KIDS("8 - Big Kids");
}
