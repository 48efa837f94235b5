/*
 * Slide step contract: its ordinal, neighbor indices, index-based lookup and every step.
 */
package app.slideshow

interface SlideStep {
    val ordinal: Int
    val nextIndex: Int
    val previousIndex: Int
    fun getNextSlideByIndex(index: Int): SlideStep
    val values: Array<out SlideStep>
}
