package app.content.usecase

/**
 * Content kinds and their default intensity.
 */
enum class ContentIntensity(val defaultIntensity: Float) {
  /**
   * Sunrise sound defaults to half the sunrise color intensity: 0.25 versus 0.5.
   */
  SLEEP_SOUNDS(0.4f),
  SUNRISE_ALARM_COLOR(0.5f),
  SUNRISE_ALARM_SOUND(0.25f),
  FAVORITE_SOUNDS(0.4f),
  FAVORITE_COLORS(0.6f)
}
