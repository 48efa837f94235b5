/*
 * Lists each marker's regex, in which group 1 is the styled text, and its delimiter length.
 */
package io.fenteno.common

enum class MarkdownType(val regex: String, val tagLength: Int) {
    LINK("\\[([^\\]]*)\\]\\(([^)]*)\\)", 0),
    BOLD("(?<!\\\\)\\*\\*(.*?)\\*\\*", 2),
    ITALIC("(?<!\\\\)\\*(.*?)(?<!\\\\)\\*", 1),
    STRIKETHROUGH("(?<!\\\\)~~(.*?)~~", 2)
}
