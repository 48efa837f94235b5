/*
 * Holds whether the low-battery alert should show, plus the charge.
 */
package app.prompts

data class BatteryState(val showAlert: Boolean, val charge: Float)
