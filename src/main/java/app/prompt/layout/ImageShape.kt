/*
 * Two image shape choices; the shown samples pass neither one explicitly.
 */
package app.prompt.layout

enum class ImageShape {
    AspectRatio,
    Circle
}
