/*
 * Maps content ids to drawable backgrounds for sounds, images, icons and colors, and finds an
 * entry by its id.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/**
 * id is the content id that findById matches on, and background is the drawable shown for that
 * content.
 */
enum class PickerImages(val id: Long, @DrawableRes val background: Int) {

        /*
         * Sounds
         */
        LightRain(10040L, R.drawable.light_sounds_light_rain),
        PinkNoise(10036L, R.drawable.light_sounds_pink_noise),
        CalmOcean(10054L, R.drawable.light_sounds_calm_ocean_waves),
        SeaWind(10071L, R.drawable.light_sounds_ocean),
        NightsTranquility(10081L, R.drawable.light_sounds_nights_tranquility),
        MorningBird(10028L, R.drawable.light_sounds_morning_bird),
        MeditativeFlute(10116L, R.drawable.light_sounds_meditative_flute),
        WindChimes(10096L, R.drawable.light_sounds_wind_chimes),
        ForestSong(10079L, R.drawable.light_sounds_forest_song),
        BeepBeep(10024L, R.drawable.light_sounds_beep_beep),

        /*
         * Images
         */
        SpringSunrise( 38L, R.drawable.color_06),
        ConqueringFuji( 37L, R.drawable.color_01),
        MalibuSunrise( 20L, R.drawable.color_object_03),
        PortlandLighthouse( 23L, R.drawable.color_object_09),
        MorningInPrague( 24L, R.drawable.color_object_04),

        /*
         * Icons
         */
        Ocean(10138L, R.drawable.ic_wave_hollow),
        Water(10142L, R.drawable.ic_water_drop),
        Rain(10139L, R.drawable.ic_rain),
        Wind(10141L, R.drawable.ic_wind),


        /*
         * Colors
         */
        Red(234L, R.drawable.ic_red_solid),
        Orange(235L, R.drawable.ic_orange_solid),
        NoColor(9998L, R.drawable.ic_no_color);

        companion object {
            /**
             * Scans the entries in declaration order and returns the first whose id equals
             * contentId, or null if none matches. All 22 shown ids are distinct, so at most one
             * entry can match: 10139 gives Rain and 1 gives null.
             */
            fun findById(contentId: Long): PickerImages? {
                return PickerImages.entries.firstOrNull { it.id == contentId }
            }
        }
}
