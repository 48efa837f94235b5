package theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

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
}
