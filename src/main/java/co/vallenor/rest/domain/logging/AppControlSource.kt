package co.vallenor.rest.domain.logging

/**
 * The source screen which controls an output.
 */
enum class AppControlSource(val propertyValue: String) {
    /**
     * propertyValue is fixed per entry and does not depend on the constant name.
     */
    EDIT_STEP("Edit Step"),
    EDIT_ALARM("Edit Alarm");
}
