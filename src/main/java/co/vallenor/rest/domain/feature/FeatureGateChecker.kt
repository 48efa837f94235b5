/*
 * Defines a single check that reports whether a feature gate is on. The gates it can be asked
 * about are the constants of the nested Feature enum, so a new gate must be added there first.
 */
package co.vallenor.rest.domain.feature

interface FeatureGateChecker {
    enum class Feature {
        TestGate,

        AndroidLorviNiaRollout,

        RetryWifi,

        RetryCognito,

        SkipLorviNiaRollout,

        ShowDebugSettings,

        /**
         * Use "turbo" BLE data transfers.
         */
        IotBleTurboTransfers,

        /**
         * Enable expert support on the client.
         */
        EnableExpertSupport,

        EnableCueAlreVia,

        EnableLormelix,

        EnableRestBabyRegistration,

        RestoreOnboardingContentPreference,

        Doomscrolling,

        RiotUseIA,

        ThirdGenPlayer,
    }

    /**
     * Takes one Feature constant and returns true when that gate is enabled; how that is decided
     * is left to each implementation.
     */
    fun isFeatureEnabled(featureGate: Feature): Boolean
}
