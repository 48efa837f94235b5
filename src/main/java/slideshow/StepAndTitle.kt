/*
 * Pairs an icon image with its title text, visible only within this module.
 */
package slideshow

import app.ui5.ImageSource2
import app.ui5.StringSource

internal data class StepAndTitle(val icon: ImageSource2, val title: StringSource)
