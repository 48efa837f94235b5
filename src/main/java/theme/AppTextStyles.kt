package theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import app.theme.TextStyles
import app.theme.label

/** Body text: Material's body1, the style Text uses when none is given. */
val Typography.body: TextStyle
    get() = body1

/** The same style as app.theme's headline. */
val Typography.headline: TextStyle
    get() = h4

/** The same style as app.theme's title. */
val Typography.title: TextStyle
    get() = h6

val Typography.subtitle: TextStyle
    get() = subtitle1

/** The styles above read from a given [Typography], for callers that pass it in. */
object AppTextStyles {
    /** The typography the app's theme is built with. */
    fun base(): Typography = app.theme.typography

    fun defaultTypography(): Typography = base()

    fun body(typography: Typography): TextStyle = typography.body

    fun headline(typography: Typography): TextStyle = typography.headline

    fun title(typography: Typography): TextStyle = typography.title

    /** The app theme's label style: 14sp semibold. */
    fun label(typography: Typography): TextStyle = typography.label

    /** The same label style, read from the theme's typography. */
    val label: TextStyle
        get() = base().label

    /** Small labels such as a track count and its see more/less toggle. */
    val smallLabel: TextStyle
        get() = TextStyles.nanoStyle

    /** The title of a question screen, as the onboarding's routine selection draws it. */
    val screenTitle: TextStyle
        get() = TextStyles.titleStyle
}
