/*
 * Maps content ids to a background drawable and an icon drawable for picker entries. Callers look
 * entries up with findById, which scans the constants in declared order. Ids are not sorted or
 * contiguous, and two-digit and three-digit ids sit beside five-digit ones.
 */
package com.lornerel.rest.domain.usecase.content

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/**
 * The id is matched against the content id passed to findById, and both resource fields must hold
 * drawable resource ids.
 */
internal enum class PickerImages(
    val id: Long,
    @DrawableRes
    val background: Int,
    @DrawableRes
    val icon: Int
) {

    LightRain(10040, R.drawable.masked_light_rain, R.drawable.ic_light_rain),
    PinkNoise(10036, R.drawable.masked_pink_noise, R.drawable.ic_pink_noise),
    CalmOcean(10054, R.drawable.masked_calm_ocean, R.drawable.ic_calm_ocean),
    SeaWind(10071, R.drawable.masked_sea_wind, R.drawable.ic_sea_wind),
    NightsTranquility(10081, R.drawable.masked_nights_tranquility, R.drawable.ic_nights_tranquility),
    MorningBird(10028, R.drawable.masked_morning_bird, R.drawable.ic_morning_bird),
    MeditativeFlute(10116, R.drawable.masked_meditative_flute, R.drawable.ic_flute),
    WindChimes(10096, R.drawable.masked_wind_chimes, R.drawable.ic_wind_chimes),
    ForestSong(10079, R.drawable.masked_forest_song, R.drawable.ic_forest_song),
    BeepBeep(10024, R.drawable.masked_beep_beep, R.drawable.ic_beep_beep),
    SpringSunrise(38, R.drawable.masked_spring_sunrise, R.drawable.ic_spring_sunrise),
    ConqueringFuji(37, R.drawable.masked_conquering_fuji, R.drawable.ic_conquerying_fuji),
    MalibuSunrise(20, R.drawable.masked_malibu_sunrise, R.drawable.ic_malibu_sunrise),
    PortlandLighthouse(23, R.drawable.masked_portland_lighthouse, R.drawable.ic_portland_lighthouse),
    MorningInPrague(24, R.drawable.masked_morning_prague, R.drawable.ic_morning_prague),
    Ocean(10138, R.drawable.ocean_picker_bg, R.drawable.ic_ocean),
    Water(10142, R.drawable.water_picker_bg, R.drawable.ic_water),
    Rain(10139, R.drawable.rain_picker_bg, R.drawable.ic_rain),
    Wind(10141, R.drawable.wind_picker_bg, R.drawable.ic_wind),
    Red(234, R.drawable.red_picker_bg, R.drawable.ic_red_gradient),
    Orange(235, R.drawable.orange_picker_bg, R.drawable.ic_orange_gradient),
    NoColor(9998, R.drawable.no_color_picker_bg, R.drawable.ic_no_color_gradient);



    companion object {

        /**
         * Returns null when no constant carries the id. For example, findById(24) gives
         * MorningInPrague and findById(25) gives null. If two constants shared an id, the one
         * declared first would win.
         */
        fun findById(contentId: Long): PickerImages? {
            PickerImages.values()
                .forEach {
                    if (it.id == contentId)
                        // The lambda passed to the inline forEach allows this return, so it exits
                        // findById directly at the first match.
                        return it
                }
            return null
        }

    }

}
