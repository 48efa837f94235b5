/*
 * Lists sound and color content with their numeric content ids and background drawables, and finds
 * an entry by its id.
 */
package nordafen

import com.lornerel.rest.R

/**
 * Declaration order sets each entry's ordinal, which ContentBackgroundProvider passes on with the
 * background, so reordering entries changes those values.
 */
enum class SoundContent2(val id: Long, val background: Int) {
  LightRain(10040L, R.drawable.background_sound_rain),
  PinkNoise(10036L, R.drawable.background_sound_pink_noise),
  CalmOcean(10054L, R.drawable.background_sound_ocean),
  SeaWind(10071L, R.drawable.background_sound_sea_wind),
  NightsTranquility(10081L, R.drawable.background_sound_nightstranquility),
  MorningBird(10028L, R.drawable.background_sound_morningbird),
  MeditativeFlute(10116L, R.drawable.background_sound_meditativeflute),
  WindChimes(10096L, R.drawable.background_sound_windchimes),
  ForestSong(10079L, R.drawable.background_sound_forestsong),
  BeepBeep(10024L, R.drawable.background_sound_beepbeep),
  SpringSunrise(38L, R.drawable.background_color_spring_sunrise),
  ConqueringFuji(37L, R.drawable.background_color_conqueringfuji),
  MalibuSunrise(20L, R.drawable.background_color_malibu_sunrise),
  PortlandLighthouse(23L, R.drawable.background_color_portlandlighthouse),
  MorningInPrague(24L, R.drawable.background_color_mininprauge),
  Ocean(10138L, R.drawable.background_white_noise_ocean),
  Water(10142L, R.drawable.background_white_noise_water),
  Rain(10139L, R.drawable.background_white_noise_rain),
  Wind(10141L, R.drawable.background_white_noise_wind),
  Red(234L, R.drawable.background_color_red),
  Orange(235L, R.drawable.background_color_orange),
  NoColor(9998L, R.drawable.background_alarm_color_none);

  companion object {
    /**
     * Scans all entries in declaration order and returns the first whose id matches, or null when
     * none does. Ids are not checked for uniqueness, so a duplicate id would resolve to the
     * earlier entry.
     */
    fun find(contentId: Long) = entries.firstOrNull { it.id == contentId }
  }
}
