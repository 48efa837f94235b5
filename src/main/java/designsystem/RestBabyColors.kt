package designsystem

import androidx.compose.ui.graphics.Color
import com.lornerel.rest.theme.Navy

/** The Rest Baby screens' navy, for titles on their light sheets. */
object RestBabyColors {
    val NavyBlue: Color = Navy
}
