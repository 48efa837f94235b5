package image.core

import coil.size.Size

/** Allows hardware bitmaps according to the fixed [allowHardware] flag, whatever the size. */
internal class AllowHardwarePolicy(private val allowHardware: Boolean) : HardwarePolicy {

    override fun allowsHardware() = allowHardware

    /**
     * The size is ignored; both methods return the same flag.
     */
    override fun allowsHardwareFor(size: Size) = allowHardware
}
