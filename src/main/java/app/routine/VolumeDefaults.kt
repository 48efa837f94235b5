package app.routine

import app.common.Percentages

/**
 * The default volume is the raw value for 35 percent.
 */
val defaultVolume = Percentages.toRawValue(0.35f)
