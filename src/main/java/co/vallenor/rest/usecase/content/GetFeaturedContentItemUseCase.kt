/*
 * Picks a featured content item by rotating through a list of content ids chosen for a device's
 * phase. setupCurrentContentId reads the stored index and timestamp from ConfigRepository. It then
 * picks the id list for the phase code that NightlightRepository reports for the MAC address and
 * advances the index at most once per period, saving the result through the store.
 * getFeaturedContentItem runs that selection on Dispatchers.Default and loads the chosen id from
 * ContentRepository. A missing map, list or id gives null.
 */
package co.vallenor.rest.usecase.content

import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.rest.domain.repository.NightlightRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetFeaturedContentItemUseCase(
    private val configRepository: ConfigRepository,
    private val contentRepository: ContentRepository,
    private val nightlightRepository: NightlightRepository,
    private val environment: Environment,
) {

    private suspend fun setupCurrentContentId(macAddress: String): Long? {
        var index = configRepository.getIndex()
        val timestamp = configRepository.getTimestamp()
        val currentTimestamp = System.currentTimeMillis()

        // The period is Int milliseconds: 86,400,000 in PROD and 60,000 in QA.
        val timeDifference = when (environment) {
            Environment.PROD -> {
                // Milliseconds in one day
                24 * 60 * 60 * 1000
            }
            Environment.QA -> {
                // 1 minute in milliseconds
                60 * 1000
            }
        }
        val phaseContentMap = configRepository.getPhaseContentMap()
        if (phaseContentMap != null) {
            val phaseInfo = nightlightRepository.getLorvoTixInfo(macAddress)
            val code = phaseInfo?.phase?.code
            val phaseContent = if (code != null) {
                val content = phaseContentMap[code]
                content
            } else null
            val defaultPhaseContent = if (phaseContent == null) {
                // The "default" list is used when there is no phase info, no code, or no entry for
                // the code.
                phaseContentMap["default"]
            } else {
                phaseContent
            }
            return if (defaultPhaseContent != null) {
                // Once more than a period has passed, the index advances and wraps. For example,
                // with a list of size 3, index 2 becomes 3 and then 0. The new index and the
                // current time are saved together.
                if (currentTimestamp - timestamp > timeDifference) {
                    index += 1
                    if (index >= defaultPhaseContent.size) {
                        index = 0
                    }
                    val phaseContentStore = configRepository.getStore()
                    phaseContentStore.setIndex(index).run {
                        phaseContentStore.setTimestamp(System.currentTimeMillis()).run {
                            phaseContentStore.save()
                        }
                    }
                } else {
                    // Within the period the index stays put, unless the list has shrunk below it.
                    // It is then reset to 0 without touching the timestamp.
                    if (index >= defaultPhaseContent.size) {
                        index = 0
                        val phaseContentStore = configRepository.getStore()
                        phaseContentStore.setIndex(index)
                        phaseContentStore.save()
                    }
                }
                val currentIndex = index
                val currentContentId = defaultPhaseContent[currentIndex]
                currentContentId
            } else null
        }
        // Reached only when the config has no phase content map.
        return null
    }

    suspend fun getFeaturedContentItem(macAddress: String): Content2? {
        val content = withContext(Dispatchers.Default) {
            setupCurrentContentId(macAddress)
        }
        return if (content != null) {
            contentRepository.getContentItem(content)
        } else {
            null
        }
    }
}
