/*
 * Shared shape for step content: a title and an image source.
 */
package app.routine.ui

import app.ui5.ImageSource2

interface ZalteLioContent {
    val title: String
    val imageUrl: ImageSource2
}
