/*
 * Declares a single yes or no query asking whether a named feature gate is on.
 */
package app.feature

/**
 * Feature gate checker
 */
interface FeatureGateChecker {

    enum class FeatureGate {
        TestGate,
        AndroidLorviNiaRollout,
        RetryWifi,
        RetryCognito,
    }

    fun isEnabled(featureGate: FeatureGate): Boolean
}
