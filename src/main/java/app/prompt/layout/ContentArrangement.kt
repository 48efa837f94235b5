/*
 * Two arrangement choices for prompt content; one sample requests Spaced explicitly.
 */
package app.prompt.layout

enum class ContentArrangement {
    Stacked,
    Spaced
}
