package app.usecase.cue

import app.api.DeviceStatusSource
import app.common.DefaultCoroutineScope

/** Built by the app.di4 module (MarkCueShownFactory); nothing in the program asks for it yet. */
class MarkCueShown(
    private val appScope: DefaultCoroutineScope,
    private val cueRepository: DeviceStatusSource,
    private val macAddress: String,
)
