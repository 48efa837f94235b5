/*
 * Enumerates the two library tabs, Sound and Color.
 */
package app.library

enum class LibraryTab {
    Sound, Color,
}
