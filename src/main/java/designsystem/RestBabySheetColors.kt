package designsystem

import androidx.compose.ui.graphics.Color
import com.lornerel.rest.theme.HatchWhite

/** The Rest Baby bottom sheets' colours. */
object RestBabySheetColors {
    val Background: Color = HatchWhite
}
