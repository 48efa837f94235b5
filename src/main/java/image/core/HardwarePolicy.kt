/*
 * Decides whether hardware bitmaps may be used, overall or per size.
 */
package image.core

import coil.size.Size

interface HardwarePolicy {
    fun allowsHardware(): Boolean
    fun allowsHardwareFor(size: Size): Boolean
}
