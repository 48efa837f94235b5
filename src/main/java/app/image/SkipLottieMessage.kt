/*
 * Supplies the log text for skipped Lottie playback, built only when called.
 */
package app.image

internal val SkipLottieMessage = {"Skipping Lottie animation in instrumented builds"}
