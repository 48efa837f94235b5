package app.state

/**
 * Load state of a screen's content: Idle before anything was asked, Loading while fetching, then
 * Loaded/Success with the value, or Error/Failure (Failure may carry what was there before).
 */
sealed class PremiumLoadState<out T> {
    data object Idle : PremiumLoadState<Nothing>()

    data object Loading : PremiumLoadState<Nothing>()

    data class Loaded<out T>(val value: T) : PremiumLoadState<T>()

    data class Success<out T>(val value: T) : PremiumLoadState<T>()

    class Error : PremiumLoadState<Nothing>()

    data class Failure<out T>(val value: T? = null) : PremiumLoadState<T>()
}
