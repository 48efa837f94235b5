package app.experiment

import app.feature.FeatureBannerProvider
import app.feature.FeatureGateChecker
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.Environment
import com.statsig.androidsdk.StatsigUser
import com.statsig.androidsdk.Tier

/**
 * Statsig client SDK key for this build's environment. The real keys are not in the sources.
 */
internal fun BuildInfo.clientKeyName(): String = "client-${environment.code}"

/**
 * Production reads the production tier; every other environment reads staging.
 */
internal fun Environment.tierFor(): Tier = when (this) {
    Environment.PROD -> Tier.PRODUCTION
    Environment.QA -> Tier.STAGING
}

/**
 * Gates are named in Statsig as the enum entry in snake case, e.g. RetryWifi -> "retry_wifi".
 */
internal fun FeatureGateChecker.FeatureGate.gateKeyName(): String = name.toSnakeCase()

/**
 * Dynamic configs are named in Statsig as the banner target in snake case.
 */
internal fun FeatureBannerProvider.BannerTarget.configKeyName(): String = name.toSnakeCase()

/**
 * The member id is the Statsig user id; the environment code travels with the custom fields.
 */
internal fun HatchStatsigUser.toStatsigUser(environment: Environment): StatsigUser =
    StatsigUser(userId.toString()).also {
        it.email = email
        it.custom = custom + ("environment" to environment.code)
    }

private fun String.toSnakeCase(): String =
    replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
