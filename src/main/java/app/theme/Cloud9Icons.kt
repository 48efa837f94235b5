package app.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.ui.graphics.vector.ImageVector

/** Material icons of the Cloud9 onboarding info card. */
object Cloud9Icons {
    val CloudIcon: ImageVector = Icons.Filled.Cloud
}
