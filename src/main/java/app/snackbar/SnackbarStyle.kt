package app.snackbar

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

// An icon of 0 means the snackbar shows no icon.
enum class SnackbarStyle(@DrawableRes val icon: Int) {
    None(0),

    /**
     * Error and Warning share one drawable; only the circle colour from iconColor tells them
     * apart.
     */
    Error(R.drawable.ic_warning_white_24),

    Warning(R.drawable.ic_warning_white_24),

    Success(R.drawable.ic_check_white_24),
}
