/*
 * Groups parameterless analytics events for an update banner and for an MRB update and migration
 * flow. Each method sends one fixed event name through runLogByProvider, with no properties and no
 * exclusions, so the event name alone tells the events apart.
 */
package app.analytics

import app.tracking.AnalyticsTracker

class MrbUpdateLogger(private val analyticsManager: AnalyticsTracker) {
    /**
     * Shown and tapped are separate events for the same banner, so their counts can be compared.
     */
    fun logUpdateBannerShown() {
        analyticsManager.runLogByProvider {
            logEvent("Update Banner Shown")
        }
    }

    fun logUpdateBannerTapped() {
        analyticsManager.runLogByProvider {
            logEvent("Update Banner Tapped")
        }
    }

    /**
     * The now, later and dismissed events each record a different choice.
     */
    fun logMrbUpdateNow() {
        analyticsManager.runLogByProvider {
            logEvent("MRB Update Now Tapped")
        }
    }

    fun logMrbUpdateDoLater() {
        analyticsManager.runLogByProvider {
            logEvent("MRB Update Do Later Tapped")
        }
    }

    fun logMrbUpdateDismissed() {
        analyticsManager.runLogByProvider {
            logEvent("MRB Update Dismissed")
        }
    }

    fun logMrbMigrationSuccess() {
        analyticsManager.runLogByProvider {
            logEvent("MRB Migration Success")
        }
    }

    fun logMrbMigrationFailed() {
        analyticsManager.runLogByProvider {
            logEvent("MRB Migration Failed")
        }
    }

    /**
     * Finished is its own event, apart from success and failure; nothing here links them, so
     * callers choose which ones to send.
     */
    fun logMrbMigrationFinished() {
        analyticsManager.runLogByProvider {
            logEvent("MRB Migration Finished")
        }
    }
}
