package promotion

import app.api.AppPreferences
import co.vallenor.rest.domain.Product

/**
 * Keeps a per-product prompt count, a last-increment time and a dismissed flag in the app
 * preferences; products other than the five handled here are ignored.
 */
class ReviewPromptTracker(private val configRepository: AppPreferences) {

    /**
     * Writes one more than the value read and stamps the current time, both in one commit.
     */
    private fun incrementCyvoBexCount() {
        var prefs = configRepository.sessionCount
        val editor = configRepository.editor
        editor.setSessionCount(prefs + 1)
        editor.setDeviceId(System.currentTimeMillis())
        editor.commit()
    }

    /**
     * A reset clears the dismissed flag, zeroes the count, sets the time to -1 and stamps the
     * reset time, all in one commit.
     */
    private fun resetCyvoBexPrompt() {
        val editor = configRepository.editor
        editor.setHapticsEnabled(false)
        editor.setSessionCount(0)
        editor.setDeviceId(-1)
        editor.setSessionId(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRestorePrompt() {
        val editor = configRepository.editor
        editor.setDebugMode(false)
        editor.setDisplayMode(0)
        editor.setExpiryTime(-1)
        editor.setUserId(System.currentTimeMillis())
        editor.commit()
    }

    private fun incrementRestoreIotCount() {
        var prefs = configRepository.counter
        val editor = configRepository.editor
        editor.setCount(prefs + 1)
        editor.setTimeout(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRestoreIotPrompt() {
        val editor = configRepository.editor
        editor.setLargeText(false)
        editor.setCount(0)
        editor.setTimeout(-1)
        editor.setVersionCode(System.currentTimeMillis())
        editor.commit()
    }

    private fun incrementRestoreCount() {
        var prefs = configRepository.retryCount
        val editor = configRepository.editor
        editor.setDisplayMode(prefs + 1)
        editor.setExpiryTime(System.currentTimeMillis())
        editor.commit()
    }

    private fun incrementRiotCount() {
        var prefs = configRepository.priority
        val editor = configRepository.editor
        editor.setAttempts(prefs + 1)
        editor.setLastSeenTime(System.currentTimeMillis())
        editor.commit()
    }

    private fun incrementRiotPlusCount() {
        var prefs = configRepository.offset
        val editor = configRepository.editor
        editor.setPriority(prefs + 1)
        editor.setOffset(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRiotPlusPrompt() {
        val editor = configRepository.editor
        editor.setFavorite(false)
        editor.setPriority(0)
        editor.setOffset(-1)
        editor.setLastSyncTime(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRiotPrompt() {
        val editor = configRepository.editor
        editor.setHidden(false)
        editor.setAttempts(0)
        editor.setLastSeenTime(-1)
        editor.setFirstLaunchTime(System.currentTimeMillis())
        editor.commit()
    }

    /**
     * Other products fall to the empty branch, so this may be called for any product.
     */
    fun resetPromptState(product: Product) {
        when (product) {
            Product.REST_PLUS -> resetCyvoBexPrompt()
            Product.RESTORE -> resetRestorePrompt()
            Product.RESTORE_IOT -> resetRestoreIotPrompt()
            Product.RIOT -> resetRiotPrompt()
            Product.RIOT_PLUS -> resetRiotPlusPrompt()
            else -> {}
        }
    }

    /**
     * Each increment stores the new count and the current time in a single commit, so the two
     * always change together.
     */
    fun incrementPromptCount(product: Product) {
        when (product) {
            Product.REST_PLUS -> incrementCyvoBexCount()
            Product.RESTORE -> incrementRestoreCount()
            Product.RESTORE_IOT -> incrementRestoreIotCount()
            Product.RIOT -> incrementRiotCount()
            Product.RIOT_PLUS -> incrementRiotPlusCount()
            else -> {}
        }
    }

    /**
     * Sets the flag that the matching reset clears; each branch commits its own editor.
     */
    fun markPromptDismissed(product: Product) {
        when (product) {
            Product.REST_PLUS -> {
                val editor = configRepository.editor
                editor.setHapticsEnabled(true)
                editor.commit()
            }
            Product.RESTORE -> {
                val editor = configRepository.editor
                editor.setDebugMode(true)
                editor.commit()
            }
            Product.RESTORE_IOT -> {
                val editor = configRepository.editor
                editor.setLargeText(true)
                editor.commit()
            }
            Product.RIOT -> {
                val editor = configRepository.editor
                editor.setHidden(true)
                editor.commit()
            }
            Product.RIOT_PLUS -> {
                val editor = configRepository.editor
                editor.setFavorite(true)
                editor.commit()
            }
            else -> {}
        }
    }

    fun isEligible(product: Product): Boolean {
        return false
    }
}
