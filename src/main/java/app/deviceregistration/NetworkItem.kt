/*
 * Pairs a network's display name with its icon for the UI.
 */
package app.deviceregistration

import app.ui5.ImageSource2
import app.ui5.StringSource

data class NetworkItem(val networkName: StringSource, val networkIcon: ImageSource2)
