/*
 * Describes everything the mini player draws as one immutable value; the defaults give a hidden
 * player that prompts to select a sound or light, with the start image dimmed and the power button
 * shown.
 */
package miniplayer

import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R

data class MiniPlayerState(

    val title: StringSource = StringSource.resource(R.string.select_a_sound_or_light),

    val smallTitle: StringSource? = null,

    val powerButtonVisibility: Boolean = true,

    val startImage: ImageSource2? = null,

    val colorGradientPainter: ImageSource2? = null,

    val visibility: Boolean = false,

    val startImageDimmed: Boolean = true,

    val outputSelectionIcon: ImageSource2? = null,

    val outputDestinationIcon: ImageSource2? = null,

    val outputDestinationInfo: StringSource? = null,

    val outputAccentTint: Boolean = false
)
