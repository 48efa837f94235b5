/*
 * Maps an integer to a shape, using each constant's ordinal; fromValue(1) gives SQUARE, and an
 * unmatched value like 7 falls back to CIRCLE.
 */
package co.vallenor.widgets.util

enum class ShapeType {
    CIRCLE, SQUARE;

    private var shapeValue = ordinal

    companion object {
        fun fromValue(value: Int): ShapeType {
            for (type in values()) {
                if (type.shapeValue == value) {
                    return type
                }
            }
            return CIRCLE
        }
    }
}
