/*
 * Names a color space, marks whether it is polar, and can be constructed only within its own
 * module.
 */
package color

class ColorSpaceInfo internal constructor(
    val name: String,
    val isPolar: Boolean,
)
