package app.content.details

import bottomsheet.PlayerOptions
import co.vallenor.rest.domain.model.ContentId

/**
 * What tapping a track does: play it outright, or open a preview of it with the given options.
 */
sealed class PlayAction {
    data class Play(val contentId: ContentId) : PlayAction()

    data class Preview(val options: PlayerOptions) : PlayAction()
}
