package app.lorviren

/**
 * Set by LorviRenPromptViewModel for each pending state; None goes with empty prompt text.
 */
enum class BottomContentType {
    None,
    Stars,
    Heart,
    SupportButton,
}
