/*
 * Default step volume, from the fraction 0.35 passed through toRawValue.
 */
package app.routine

import app.common.toRawValue

val defaultVolume = toRawValue(0.35f)
