package com.lornerel.rest.feature.peripheral

import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Replay
import androidx.compose.runtime.Composable

/** Icons of the calibration screen's play-again button. */
object CalibrationIcons {
    object Replay {
        /** The replay icon, tinted with the button's content color. */
        fun icon(): @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Filled.Replay,
                contentDescription = null,
                tint = LocalContentColor.current,
            )
        }
    }
}
