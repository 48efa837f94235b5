/*
 * Pairs each transport button with its drawable icon and the event its click reports; BACK reports
 * PREVIOUS, not a BACK event.
 */
package app.transport

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

enum class TransportButton(@DrawableRes val iconRes: Int, val event: TransportEvent) {
    PLAY(R.drawable.ic_play_full_player, TransportEvent.PLAY),
    STOP(R.drawable.ic_full_player_stop, TransportEvent.STOP),
    BACK(R.drawable.ic_full_player_back, TransportEvent.PREVIOUS),
    NEXT(R.drawable.ic_full_player_next, TransportEvent.NEXT)
}
