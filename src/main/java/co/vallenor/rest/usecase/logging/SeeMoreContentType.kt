/*
 * Two unlabeled constants naming the content kinds, color and sound.
 */
package co.vallenor.rest.usecase.logging

enum class SeeMoreContentType {
    Color,
    Sound
}
