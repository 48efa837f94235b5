/*
 * Asks the app-config service whether the running app version needs an upgrade and turns the reply
 * into a Requirement level.
 */
package app.repository2

import app.api.DeviceInfoProvider
import app.api.FirmwareRequirementChecker
import app.api.FirmwareRequirementChecker.Requirement
import hatch.api.client.executeAPICall
import hatch.api.client.unwrapOrThrow
import co.vallenor.rest.data.api.service.AppConfigService
import co.vallenor.rest.domain.Product

class AppConfigRepositoryImpl(
    private val appConfigService: AppConfigService,
    private val applicationInfoRepository: DeviceInfoProvider
) : FirmwareRequirementChecker {
    /**
     * The two strings passed to executeAPICall label this call; the result is unwrapped before
     * being mapped.
     */
    override suspend fun checkRequirement(product: Product?): Requirement = executeAPICall(
        "AppConfigRepository",
        "checkForRequiredUpgrade"
    ) {
        // A null product sends a null product id; OS and app name are fixed, and the versions come
        // from the device info provider.
        appConfigService.fetchAppVersionCheck(
            product = product?.id,
            os = "Android",
            appName = "sleep",
            osVersion = applicationInfoRepository.hardwareInfo.osVersionName,
            appVersion = applicationInfoRepository.version
        )
    }.unwrapOrThrow().run{
        // Mandatory counts only with upgrade set: upgrade=false, mandatory=true gives
        // NOT_REQUIRED.
        when {
            upgrade && mandatory -> Requirement.MANDATORY
            upgrade -> Requirement.SUGGESTED
            else -> Requirement.NOT_REQUIRED
        }
    }
}
