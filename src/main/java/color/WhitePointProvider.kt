package color

/**
 * Supplies a white point.
 */
interface WhitePointProvider<T> {
    /**
     * Implementers return the white point associated with them.
     */
    fun getWhitePoint(): WhitePoint
}
