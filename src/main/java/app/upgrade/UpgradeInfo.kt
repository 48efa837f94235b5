package app.upgrade

import app.di.AppSettings

/**
 * Records that the app upgrade prompt was dismissed ("Not now"), as the time the prompt is next
 * measured from.
 */
class UpgradeInfo(private val settings: AppSettings) {

    operator fun invoke() {
        settings.edit().apply { setAppUpgradeDismissedAt(System.currentTimeMillis()) }.commit()
    }
}
