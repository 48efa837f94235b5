package app.content.playback

import app.device3.TimedExecutor
import app.routine4.CommandFlowSource

/** Built by the app.di4 module (PlaybackCommandDefinition); nothing in the program asks for it yet. */
class PlaybackCommand(
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope: TimedExecutor,
)
