/*
 * Asks the remote app-config service whether the running build needs an upgrade, and maps the
 * reply to one of three states. The one method wraps the service call in executeAndTraceAPICall so
 * it is traced under an optional parent metric id. It then unwraps the result with getDataOrThrow,
 * so a failed call surfaces as an exception rather than as a state.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.api.executeAndTraceAPICall
import co.vallenor.rest.data.api.getDataOrThrow
import co.vallenor.rest.data.api.model.UpgradeCheck
import co.vallenor.rest.data.api.service.AppConfigService
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.repository.AppConfigRepository
import co.vallenor.rest.domain.repository.ApplicationInfoRepository
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.rest.repository.analytics.performance.RepositoryPerformanceMetrics

class AppConfigRepositoryImpl(
    private val appConfigService: AppConfigService,
    private val performanceTracer: PerformanceTracer,
    private val applicationInfoRepository: ApplicationInfoRepository,
) : AppConfigRepository {
    /**
     * A null product sends a null appCode, and a null parent metric leaves the trace without a
     * parent id.
     */
    override suspend fun checkForRequiredUpgrade(
        product: HBProduct?,
        parentPerformanceMetric: PerformanceMetric?,
    ): AppConfigRepository.UpgradeRequiredState {
        // These labels, with the function name below, identify the call in the trace.
        val repositoryName = "AppConfigRepository"
        val upgradeCheckMetric = RepositoryPerformanceMetrics.APICall
        val upgradeCheckDto: UpgradeCheck =
            executeAndTraceAPICall(
                tracer = performanceTracer,
                repositoryName = repositoryName,
                functionName = "checkForRequiredUpgrade",
                metric = upgradeCheckMetric,
                parentMetricId = parentPerformanceMetric?.id,
            ) {
                // Version and build number are read from ApplicationInfoRepository on every call,
                // not stored here.
                val rpProduct = product?.id
                val version = applicationInfoRepository.appVersion
                val buildNumber = applicationInfoRepository.buildNumber

                // Device type and channel are fixed, so only product, version and build vary
                // between requests.
                appConfigService.fetchAppVersionCheck(
                    appCode = rpProduct,
                    deviceType = "Android",
                    channel = "sleep",
                    version = version,
                    buildNumber = buildNumber,
                )
            }.getDataOrThrow()

        // The mandatory branch must come first, or every required upgrade would fall into
        // SUGGESTED. isMandatory counts only when isUpgradeRequired is true: required=false and
        // mandatory=true gives NOT_REQUIRED.
        return when {
            upgradeCheckDto.isUpgradeRequired && upgradeCheckDto.isMandatory -> {
                AppConfigRepository.UpgradeRequiredState.MANDATORY
            }
            upgradeCheckDto.isUpgradeRequired -> AppConfigRepository.UpgradeRequiredState.SUGGESTED
            else -> AppConfigRepository.UpgradeRequiredState.NOT_REQUIRED
        }
    }
}
