package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

/**
 * Theme colors, each held in Compose snapshot state so composables reading a getter recompose when
 * copyFrom changes it. Outside construction, only copyFrom can change a value, because every
 * setter is private.
 */
class Cloud9Colors(
    primaryBackground: Color,
    secondaryBackground: Color,
    backgroundGradientDark: List<Color>,
    backgroundGradientLight: List<Color>,
    primaryForeground: Color,
    secondaryForeground: Color,
    primaryAccent: Color,
    textPrimary: Color,
    textSecondary: Color,
    delete: Color,
    success: Color,
    caution: Color,
    error: Color,
    isDarkTheme: Boolean,
) {
    /**
     * Reads of these holders during composition are tracked. Writing a new value recomposes the
     * readers without replacing the Cloud9Colors object.
     */
    private val primaryBackground = mutableStateOf(primaryBackground)
    private val secondaryBackground = mutableStateOf(secondaryBackground)
    private val backgroundGradientDark = mutableStateOf(backgroundGradientDark)
    private val backgroundGradientLight = mutableStateOf(backgroundGradientLight)
    private val primaryForeground = mutableStateOf(primaryForeground)
    private val secondaryForeground = mutableStateOf(secondaryForeground)
    private val primaryAccent = mutableStateOf(primaryAccent)
    private val textPrimary = mutableStateOf(textPrimary)
    private val textSecondary = mutableStateOf(textSecondary)
    private val delete = mutableStateOf(delete)
    private val success = mutableStateOf(success)
    private val caution = mutableStateOf(caution)
    private val error = mutableStateOf(error)
    private val isDarkTheme = mutableStateOf(isDarkTheme)
    /**
     * Builds a new instance with its own state holders, so a later copyFrom on either object
     * leaves the other unchanged. Gradient lists are handed over as the same list objects.
     */
    fun copy() =
        Cloud9Colors(
            primaryBackground = getPrimaryBackground(),
            secondaryBackground = getSecondaryBackground(),
            backgroundGradientDark = getBackgroundGradientDark(),
            backgroundGradientLight = getBackgroundGradientLight(),
            primaryForeground = getPrimaryForeground(),
            secondaryForeground = getSecondaryForeground(),
            primaryAccent = getPrimaryAccent(),
            textPrimary = getTextPrimary(),
            textSecondary = getTextSecondary(),
            delete = getDelete(),
            success = getSuccess(),
            caution = getCaution(),
            error = getError(),
            isDarkTheme = isDarkTheme(),
        )

    fun getPrimaryBackground() = primaryBackground.value

    fun getSecondaryBackground() = secondaryBackground.value

    fun getBackgroundGradientDark() = backgroundGradientDark.value

    fun getBackgroundGradientLight() = backgroundGradientLight.value

    fun getPrimaryForeground() = primaryForeground.value

    fun getSecondaryForeground() = secondaryForeground.value

    fun getPrimaryAccent() = primaryAccent.value

    fun getTextPrimary() = textPrimary.value

    fun getTextSecondary() = textSecondary.value

    fun getDelete() = delete.value

    fun getSuccess() = success.value

    fun getCaution() = caution.value

    fun getError() = error.value

    /**
     * Named after the private field, so callers use the function call to read the flag.
     */
    fun isDarkTheme(): Boolean = isDarkTheme.value

    /** Copies every color except the light background gradient, which has no setter. */
    fun copyFrom(newColors: Cloud9Colors) {
        setPrimaryBackground(newColors.getPrimaryBackground())
        setSecondaryBackground(newColors.getSecondaryBackground())
        // The light gradient is skipped, so it keeps whatever value this instance was constructed
        // with.
        setBackgroundGradientDark(newColors.getBackgroundGradientDark())
        setPrimaryForeground(newColors.getPrimaryForeground())
        setSecondaryForeground(newColors.getSecondaryForeground())
        setPrimaryAccent(newColors.getPrimaryAccent())
        setTextPrimary(newColors.getTextPrimary())
        setTextSecondary(newColors.getTextSecondary())
        setDelete(newColors.getDelete())
        setSuccess(newColors.getSuccess())
        setCaution(newColors.getCaution())
        setError(newColors.getError())
        // Each setter is a separate state write, so readers may see the colors change one by one
        // within the same snapshot.
        setDarkTheme(newColors.isDarkTheme())
    }

    /**
     * These setters are private so that copyFrom is the only way to change colors after
     * construction.
     */
    private fun setPrimaryBackground(newPrimaryBackground: Color) {
        primaryBackground.value = newPrimaryBackground
    }

    private fun setSecondaryBackground(newSecondaryBackground: Color) {
        secondaryBackground.value = newSecondaryBackground
    }

    private fun setBackgroundGradientDark(newBackgroundGradientDark: List<Color>) {
        backgroundGradientDark.value = newBackgroundGradientDark
    }

    private fun setPrimaryForeground(newPrimaryForeground: Color) {
        primaryForeground.value = newPrimaryForeground
    }

    private fun setSecondaryForeground(newSecondaryForeground: Color) {
        secondaryForeground.value = newSecondaryForeground
    }

    private fun setPrimaryAccent(newPrimaryAccent: Color) {
        primaryAccent.value = newPrimaryAccent
    }

    private fun setTextPrimary(newTextPrimary: Color) {
        textPrimary.value = newTextPrimary
    }

    private fun setTextSecondary(newTextSecondary: Color) {
        textSecondary.value = newTextSecondary
    }

    private fun setDelete(newDelete: Color) {
        delete.value = newDelete
    }

    private fun setSuccess(newSuccess: Color) {
        success.value = newSuccess
    }

    private fun setCaution(newCaution: Color) {
        caution.value = newCaution
    }

    private fun setError(newError: Color) {
        error.value = newError
    }

    private fun setDarkTheme(newIsDarkTheme: Boolean) {
        isDarkTheme.value = newIsDarkTheme
    }
}
