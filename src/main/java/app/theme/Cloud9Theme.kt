package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/** Gives access to read current colors, shapes, etc. from the theme */
object Cloud9Theme {
    /**
     * Retrieves the current colors at the call site's position in the hierarchy.
     */
    val colors: Cloud9Colors
        /**
         * Fails with an error outside Theme, because LocalColors has no default value.
         */
        @Composable get() = getLocalColors().current

    /**
     * Shapes and typography come from the MaterialTheme that Theme sets up.
     */
    val shapes
        @Composable get() = MaterialTheme.shapes

    val typography
        @Composable get() = MaterialTheme.typography
}
