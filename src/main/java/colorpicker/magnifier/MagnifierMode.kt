package colorpicker.magnifier

/** When ColorPicker shows the Magnifier over the touched point: never, or while the wheel is touched. */
enum class MagnifierMode {
    NONE,
    ON_TOUCH,
}
