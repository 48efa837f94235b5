/*
 * Picks which tag list LoveTagReader returns: the positive or the negative tags.
 */
package app.json

enum class LoveTagType {
    POSITIVE,
    NEGATIVE,
}
