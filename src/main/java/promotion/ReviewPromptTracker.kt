/*
 * Tracks, per product, how often a review prompt was shown and whether it was submitted, keeping
 * these values in AppPreferences and writing them through its editor. Public calls dispatch on the
 * product to private helpers, and each helper sets its keys and then commits them together.
 * REST_PLUS uses the RestPlus keys and RIOT the Nps keys. Every public method ignores products
 * that have no branch.
 */
package promotion

import app.api.AppPreferences
import co.vallenor.rest.domain.Product

class ReviewPromptTracker(private val configRepository: AppPreferences) {

    /**
     * Reads the stored count before opening the editor, then writes that count plus one along with
     * the current time as the shown timestamp; for example, a stored 2 becomes 3.
     */
    private fun incrementCyvoBexCount() {
        var prefs = configRepository.restPlusShownCount
        val editor = configRepository.editor
        editor.setRestPlusShownCount(prefs + 1)
        editor.setRestPlusShownTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    /**
     * Restores the starting state: not submitted, zero shows, a shown timestamp of -1, and the
     * registered timestamp set to now.
     */
    private fun resetCyvoBexPrompt() {
        val editor = configRepository.editor
        editor.setRestPlusSubmitted(false)
        editor.setRestPlusShownCount(0)
        editor.setRestPlusShownTimestamp(-1)
        editor.setRestPlusRegisteredTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRestorePrompt() {
        val editor = configRepository.editor
        editor.setRestoreSubmitted(false)
        editor.setRestoreShownCount(0)
        editor.setRestoreShownTimestamp(-1)
        editor.setRestoreRegisteredTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    /**
     * Follows the same read, increment and commit sequence as the other counters, against the
     * RestoreIot keys.
     */
    private fun incrementRestoreIotCount() {
        var prefs = configRepository.restoreIotShownCount
        val editor = configRepository.editor
        editor.setRestoreIotShownCount(prefs + 1)
        editor.setRestoreIotShownTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRestoreIotPrompt() {
        val editor = configRepository.editor
        editor.setRestoreIotSubmitted(false)
        editor.setRestoreIotShownCount(0)
        editor.setRestoreIotShownTimestamp(-1)
        editor.setRestoreIotRegisteredTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    private fun incrementRestoreCount() {
        var prefs = configRepository.restoreShownCount
        val editor = configRepository.editor
        editor.setRestoreShownCount(prefs + 1)
        editor.setRestoreShownTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    /**
     * RIOT counts under the Nps keys rather than Riot-named ones; only its registered timestamp,
     * written in resetRiotPrompt, uses a Riot key.
     */
    private fun incrementRiotCount() {
        var prefs = configRepository.npsShownCount
        val editor = configRepository.editor
        editor.setNpsShownCount(prefs + 1)
        editor.setNpsShownTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    private fun incrementRiotPlusCount() {
        var prefs = configRepository.riotPlusShownCount
        val editor = configRepository.editor
        editor.setRiotPlusShownCount(prefs + 1)
        editor.setRiotPlusShownTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRiotPlusPrompt() {
        val editor = configRepository.editor
        editor.setRiotPlusSubmitted(false)
        editor.setRiotPlusShownCount(0)
        editor.setRiotPlusShownTimestamp(-1)
        editor.setRiotPlusRegisteredTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    private fun resetRiotPrompt() {
        val editor = configRepository.editor
        editor.setNpsSubmitted(false)
        editor.setNpsShownCount(0)
        editor.setNpsShownTimestamp(-1)
        editor.setRiotRegisteredTimestamp(System.currentTimeMillis())
        editor.commit()
    }

    /**
     * Products without a branch, such as REST or GROW, leave the preferences untouched.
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
     * Each call adds exactly one show and refreshes the shown timestamp under the product's keys.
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
     * Marks the prompt as submitted in a single commit; the shown count and timestamps stay as
     * they were until resetPromptState clears them.
     */
    fun markPromptDismissed(product: Product) {
        when (product) {
            Product.REST_PLUS -> {
                val editor = configRepository.editor
                editor.setRestPlusSubmitted(true)
                editor.commit()
            }
            Product.RESTORE -> {
                val editor = configRepository.editor
                editor.setRestoreSubmitted(true)
                editor.commit()
            }
            Product.RESTORE_IOT -> {
                val editor = configRepository.editor
                editor.setRestoreIotSubmitted(true)
                editor.commit()
            }
            Product.RIOT -> {
                val editor = configRepository.editor
                editor.setNpsSubmitted(true)
                editor.commit()
            }
            Product.RIOT_PLUS -> {
                val editor = configRepository.editor
                editor.setRiotPlusSubmitted(true)
                editor.commit()
            }
            else -> {}
        }
    }

    fun isEligible(product: Product): Boolean {
        return false
    }
}
