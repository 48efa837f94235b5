package co.vallenor.rest.usecase.paywall

/**
 * Which bottom-sheet prompt should be surfaced, if any.
 */
enum class BottomSheetPromptType {
    /**
     * No prompt. Used while dismissed or before the scheduled show time.
     */
    None,
    Upsell,
    AgeCollection,
}
