/*
 * Decides, for a possibly null product, whether a firmware update is not required, mandatory or
 * suggested.
 */
package app.api

import co.vallenor.rest.domain.Product

public interface FirmwareRequirementChecker {
    public suspend fun checkRequirement(product: Product?): Requirement

    public enum class Requirement {
        NOT_REQUIRED,
        MANDATORY,
        SUGGESTED,
    }
}
