/*
 * Chooses a featured content item for premium users by rotating through content ids picked per
 * device age phase. The rotation position and the time of its last change are kept in preferences.
 * setupCurrentContentId reads that state, may advance or clamp the position and writes it back.
 * getFeaturedContent runs that step on the Default dispatcher and then fetches the content for the
 * chosen id. It returns null for non-premium users, when no id map is stored, or when no group
 * matches.
 */
package app.content.usecase

import app.api.ContentLibraryRepository
import app.api.DeviceRepository
import app.api.AppPreferences
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetFeaturedContentItemUseCase(
  private val configRepository: AppPreferences,
  private val contentRepository: ContentLibraryRepository,
  private val nightlightRepository: DeviceRepository,
  private val environment: Environment
) {

  private suspend fun setupCurrentContentId(macAddress: String?): Long? {
    val last = configRepository.lastFeaturedTimestamp
    var position = configRepository.lastFeaturedContent
    val currentTime = System.currentTimeMillis()
    val time: Int
    //Check if user can activate featured content
    val canShowFeaturedContent = configRepository.isPremium
    if (!canShowFeaturedContent) {
      return null
    }
    //When on prod change every 24 hours, if on qa change every minute
    time = when (environment) {
      Environment.PROD -> 86400000
      Environment.QA -> 60000
    }
    //Select the rotation according to the user's age group
    val idsByGroup = configRepository.idsByGroup ?: return null
    // The phase is looked up only when a MAC address is given. A missing address, premium info or
    // phase falls back to the "default" group, as does an unknown phase.
    val ages = macAddress?.let { nightlightRepository.getDevicePremiumInfo(it) }?.phase?.code
    val ids = if (ages != null) {
      idsByGroup[ages] ?: idsByGroup["default"]
    } else {
      idsByGroup["default"]
    }
    if (ids == null) {
      return null
    }
    // With 3 ids and a stored position of 2, once the interval has passed the position goes to 3,
    // wraps to 0, and the timestamp is reset.
    if (currentTime - last > time) {
      position++
      if (position >= ids.size) {
        position = 0
      }
      val editor = configRepository.editor
      editor.setLastFeaturedContent(position)
      editor.setLastFeaturedTimestamp(System.currentTimeMillis())
      editor.apply()
    } else if (position >= ids.size) {
      // A stored position beyond a shorter list is reset to 0 without touching the timestamp, so
      // the current interval keeps running.
      position = 0
      val editor = configRepository.editor
      editor.setLastFeaturedContent(position)
      editor.apply()
    }
    return ids[position]
  }

  suspend fun getFeaturedContent(macAddress: String?): Content2? {
    val contentId = withContext(Dispatchers.Default) {
      setupCurrentContentId(macAddress)
    } ?: return null
    return contentRepository.getContentById(contentId)
  }
}
