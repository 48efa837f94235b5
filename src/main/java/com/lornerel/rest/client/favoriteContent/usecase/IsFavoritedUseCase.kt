/*
 * Emits a three-way favorite state for one content id: while favoriting is enabled it mirrors the
 * repository's favorited flag, otherwise it emits Unavailable.
 */
package com.lornerel.rest.client.favoriteContent.usecase

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.content.ShouldEmitStateChange
import favoriterepository.FavoriteContentRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class IsFavoritedUseCase(
    private val favoriteContentRepository: FavoriteContentRepository,
    private val isContentFavoritingEnabledUseCase: ShouldEmitStateChange
) {
    /**
     * Each new enabled value cancels the previous inner flow, so switching favoriting off stops
     * repository updates at once.
     */
    operator fun invoke(contentId: ContentId.ContentfulContentId): Flow<FavoriteState> =
        isContentFavoritingEnabledUseCase.invoke().flatMapLatest { enabled ->
            if (enabled) {
                favoriteContentRepository.isFavorited(contentId)
                    .map { isFavorited ->
                        if (isFavorited) FavoriteState.Favorited else FavoriteState.NotFavorited
                    }
            } else {
                // Emitted once, with no repository subscription while disabled.
                flowOf(FavoriteState.Unavailable)
            }
        }
}
