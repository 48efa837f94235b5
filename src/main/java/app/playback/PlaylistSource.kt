/*
 * Two suspending lookups of LorviRenTagData lists, each taking a tenured flag and returning its
 * list inside an ApiResult.
 */
package app.playback

import app.model.lorviren.LorviRenTagData
import app.remote2.ApiResult

interface PlaylistSource {
    suspend fun fetchPlaylists(tenured: Boolean): ApiResult<List<LorviRenTagData>>
    suspend fun fetchCachedPlaylists(tenured: Boolean): ApiResult<List<LorviRenTagData>>
}
