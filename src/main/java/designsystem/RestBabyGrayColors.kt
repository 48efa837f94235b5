package designsystem

import androidx.compose.ui.graphics.Color
import com.lornerel.rest.theme.WaikaawaGray

/** The Rest Baby screens' gray, for body text on their light sheets. */
object RestBabyGrayColors {
    val Gray: Color = WaikaawaGray
}
