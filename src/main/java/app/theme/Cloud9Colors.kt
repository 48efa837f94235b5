/*
 * Holds the app's theme colors as Compose snapshot state, so composables that read a color
 * recompose when it changes while the holder object stays the same. Each constructor value seeds
 * its own mutableStateOf holder. Public getters read the holder values, and a long run of alias
 * properties maps the names screens use onto those getters or onto fixed palette colors. copy
 * builds a new instance with fresh holders seeded from the current values. copyFrom writes another
 * instance's values into this one's holders through private setters. Provide in the theme
 * composables pairs the two: it remembers one copy and refreshes it with copyFrom on every
 * composition.
 */
package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

/**
 * Constructor values only seed the state holders below; after construction nothing reads the
 * parameters again, and the gradient lists are stored as the same list references that were passed
 * in.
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
     * One holder per color means a write through copyFrom invalidates only the composables that
     * read that color. Under the default structural equality policy, writing a value equal to the
     * current one triggers no recomposition.
     */
    private val primaryBackgroundState = mutableStateOf(primaryBackground)
    private val secondaryBackgroundState = mutableStateOf(secondaryBackground)
    private val backgroundGradientDarkState = mutableStateOf(backgroundGradientDark)
    private val backgroundGradientLightState = mutableStateOf(backgroundGradientLight)
    private val primaryForegroundState = mutableStateOf(primaryForeground)
    private val secondaryForegroundState = mutableStateOf(secondaryForeground)
    private val primaryAccentState = mutableStateOf(primaryAccent)
    private val textPrimaryState = mutableStateOf(textPrimary)
    private val textSecondaryState = mutableStateOf(textSecondary)
    private val deleteState = mutableStateOf(delete)
    private val successState = mutableStateOf(success)
    private val cautionState = mutableStateOf(caution)
    private val errorState = mutableStateOf(error)
    /**
     * Dark-theme flag state, read through isDarkTheme() and written only by setDarkTheme; the
     * initializer here reads the constructor parameter of the same name.
     */
    private val isDarkTheme = mutableStateOf(isDarkTheme)
    /**
     * Inside this body the names resolve to the public getters, not the constructor parameters, so
     * the copy takes the current state values, including any written by copyFrom. The copy gets
     * its own holders, so later writes to either instance do not reach the other. Gradient lists
     * are passed on by reference.
     */
    fun copy() =
        Cloud9Colors(
            primaryBackground = primaryBackground,
            secondaryBackground = secondaryBackground,
            backgroundGradientDark = backgroundGradientDark,
            backgroundGradientLight = backgroundGradientLight,
            primaryForeground = primaryForeground,
            secondaryForeground = secondaryForeground,
            primaryAccent = primaryAccent,
            textPrimary = textPrimary,
            textSecondary = textSecondary,
            delete = delete,
            success = success,
            caution = caution,
            error = error,
            isDarkTheme = isDarkTheme(),
        )

    /**
     * Each getter reads snapshot state, so a read during composition subscribes that composable to
     * later writes; outside composition it just returns the current value.
     */
    val primaryBackground: Color
        get() = primaryBackgroundState.value

    val secondaryBackground: Color
        get() = secondaryBackgroundState.value

    val backgroundGradientDark: List<Color>
        get() = backgroundGradientDarkState.value

    val backgroundGradientLight: List<Color>
        get() = backgroundGradientLightState.value

    val primaryForeground: Color
        get() = primaryForegroundState.value

    val secondaryForeground: Color
        get() = secondaryForegroundState.value

    val primaryAccent: Color
        get() = primaryAccentState.value

    val textPrimary: Color
        get() = textPrimaryState.value

    val textSecondary: Color
        get() = textSecondaryState.value

    val delete: Color
        get() = deleteState.value

    val success: Color
        get() = successState.value

    val caution: Color
        get() = cautionState.value

    val error: Color
        get() = errorState.value

    /**
     * Names the screens read: each is one of the colors above or a fixed palette color, so a
     * copyFrom reaches every reader.
     */
    val background: Color get() = primaryBackground
    val onBackground: Color get() = primaryForeground
    val surface: Color get() = secondaryBackground
    val colorSurface: Color get() = secondaryBackground
    val cardSurface: Color get() = secondaryBackground
    val cardBackground: Color get() = secondaryBackground
    val buttonBackground: Color get() = secondaryBackground
    val onSurface: Color get() = textPrimary
    val cardContent: Color get() = textPrimary
    val text: Color get() = textPrimary
    val textColor: Color get() = textPrimary
    val primaryText: Color get() = textPrimary
    val bodyText: Color get() = textPrimary
    val body: Color get() = textPrimary
    val title: Color get() = textPrimary
    val titleText: Color get() = textPrimary
    val labelText: Color get() = textPrimary
    val valueText: Color get() = textPrimary
    val icon: Color get() = textPrimary
    val iconTint: Color get() = textPrimary
    val disabledTextColor: Color get() = textSecondary
    val secondaryText: Color get() = textSecondary
    val subtitleText: Color get() = textSecondary
    val colorDisabled: Color get() = textSecondary
    val primary: Color get() = primaryAccent
    val accent: Color get() = primaryAccent
    val colorAccent: Color get() = primaryAccent
    val cursor: Color get() = primaryAccent
    val secondary: Color get() = secondaryForeground
    val border: Color get() = secondaryForeground
    val colorSecondary: Color get() = secondaryForeground
    val warning: Color get() = caution
    val darkGradient: List<Color> get() = backgroundGradientDark
    val lightGradient: List<Color> get() = backgroundGradientLight
    val gradientWarmPrimary: Color get() = primaryBackground
    /**
     * colorShade, blueMid, blueSky and green return BrandPalette values directly, so they stay the
     * same across any copyFrom, unlike the state-backed aliases above them.
     */
    val colorShade: Color get() = BrandPalette.teal
    val blueMid: Color get() = BrandPalette.blueMid
    val blueSky: Color get() = BrandPalette.blueSky
    val green: Color get() = BrandPalette.green
    val white: Color get() = BrandPalette.white
    val grey: Color get() = StatusPalette.neutral
    val headerBackground: Color get() = primaryBackground
    val backgroundTertiary: Color get() = BrandPalette.blueSky
    val noticeBackground: Color get() = BrandPalette.blueSky
    val miniPlayerBackground: Color get() = secondaryBackground
    val iconButtonBackground: Color get() = secondaryBackground
    val pillFill: Color get() = secondaryBackground
    val disabled: Color get() = textSecondary
    val toxicSludge70: Color get() = textSecondary
    val divider: Color get() = BrandPalette.white
    val iconBorder: Color get() = BrandPalette.white
    val darkContent: Color get() = NeutralPalette.dark

    /** The black the dark background gradient starts from. */
    val gradientBase: Color get() = backgroundGradientDark.first()

    /** Black at 40%, the dim drawn behind an action sheet. */
    val scrim: Color get() = Color.Black.copy(alpha = 0.4f)

    /** The same colour as [iconButtonBackground], for callers that read it with a call. */
    fun iconButtonBackground(): Color = iconButtonBackground

    /**
     * Reads the flag's snapshot state, so a composable that calls this recomposes after copyFrom
     * changes the flag.
     */
    fun isDarkTheme(): Boolean = isDarkTheme.value

    /** Copies every color except the light background gradient, which has no setter. */
    fun copyFrom(newColors: Cloud9Colors) {
        // Each line reads newColors through its public getter and writes the matching holder here,
        // so afterwards every copied getter of this instance returns newColors' value. Passing
        // this same instance writes only equal values and invalidates nothing.
        setPrimaryBackground(newColors.primaryBackground)
        setSecondaryBackground(newColors.secondaryBackground)
        setBackgroundGradientDark(newColors.backgroundGradientDark)
        setPrimaryForeground(newColors.primaryForeground)
        setSecondaryForeground(newColors.secondaryForeground)
        setPrimaryAccent(newColors.primaryAccent)
        setTextPrimary(newColors.textPrimary)
        setTextSecondary(newColors.textSecondary)
        setDelete(newColors.delete)
        setSuccess(newColors.success)
        setCaution(newColors.caution)
        setError(newColors.error)
        // The flag travels with the colors, so isDarkTheme() follows the source instance as well.
        setDarkTheme(newColors.isDarkTheme())
    }

    /**
     * The setters are private, so copyFrom is the only way colors change after construction; each
     * setter replaces one holder's value and never creates a new holder.
     */
    private fun setPrimaryBackground(newPrimaryBackground: Color) {
        primaryBackgroundState.value = newPrimaryBackground
    }

    private fun setSecondaryBackground(newSecondaryBackground: Color) {
        secondaryBackgroundState.value = newSecondaryBackground
    }

    /**
     * Replaces the whole list; under structural equality, a new list with the same elements in the
     * same order counts as unchanged and invalidates no readers.
     */
    private fun setBackgroundGradientDark(newBackgroundGradientDark: List<Color>) {
        backgroundGradientDarkState.value = newBackgroundGradientDark
    }

    private fun setPrimaryForeground(newPrimaryForeground: Color) {
        primaryForegroundState.value = newPrimaryForeground
    }

    private fun setSecondaryForeground(newSecondaryForeground: Color) {
        secondaryForegroundState.value = newSecondaryForeground
    }

    private fun setPrimaryAccent(newPrimaryAccent: Color) {
        primaryAccentState.value = newPrimaryAccent
    }

    private fun setTextPrimary(newTextPrimary: Color) {
        textPrimaryState.value = newTextPrimary
    }

    private fun setTextSecondary(newTextSecondary: Color) {
        textSecondaryState.value = newTextSecondary
    }

    private fun setDelete(newDelete: Color) {
        deleteState.value = newDelete
    }

    private fun setSuccess(newSuccess: Color) {
        successState.value = newSuccess
    }

    private fun setCaution(newCaution: Color) {
        cautionState.value = newCaution
    }

    private fun setError(newError: Color) {
        errorState.value = newError
    }

    private fun setDarkTheme(newIsDarkTheme: Boolean) {
        isDarkTheme.value = newIsDarkTheme
    }
}
