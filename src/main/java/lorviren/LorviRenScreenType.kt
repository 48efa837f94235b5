/*
 * Lists the two screen types that a LorviRenFeedbackViewState can carry.
 */
package lorviren

enum class LorviRenScreenType {
    Tags,
    Comment,
}
