package com.lornerel.rest.feature.belrivel.miniplayer

import androidx.compose.ui.unit.dp

/** The mini player's 48dp row height, without padding. */
internal val MiniPlayerHeight = 48.dp
