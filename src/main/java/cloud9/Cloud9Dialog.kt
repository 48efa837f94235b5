/*
 * Renders a modal dialog. Cloud9Dialog stacks the image, title, message, caller content and
 * buttons in a padded column on a rounded surface. dialogImagePainter turns each ImageSource kind
 * into the Painter that the image draws. Cloud9DialogButton carries the label, look and click
 * handler of one button. The dialog reads only those three fields, so Primary, Secondary and
 * Tertiary render alike, and their order on screen is the order of the parameters. A null argument
 * skips its slot.
 */
package cloud9

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.image.imageLoadingPainter
import app.theme.Cloud9Theme
import app.theme.paragraph
import app.theme.title
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions

/**
 * A button of a [Cloud9Dialog]. The three kinds only say which slot the button fills; [type] picks
 * its look.
 */
sealed class Cloud9DialogButton {
    abstract val label: StringSource
    abstract val type: Cloud9ButtonOptions.Type
    /**
     * Clicking a button does not close the dialog. The dialog stays up while it is in composition,
     * so the handler must stop calling Cloud9Dialog to hide it.
     */
    abstract val onClick: () -> Unit

    data class Primary(
        override val label: StringSource,
        override val type: Cloud9ButtonOptions.Type,
        override val onClick: () -> Unit,
    ) : Cloud9DialogButton()

    data class Secondary(
        override val label: StringSource,
        override val type: Cloud9ButtonOptions.Type,
        override val onClick: () -> Unit,
    ) : Cloud9DialogButton()

    data class Tertiary(
        override val label: StringSource,
        override val type: Cloud9ButtonOptions.Type,
        override val onClick: () -> Unit,
    ) : Cloud9DialogButton()
}

/**
 * Modal dialog on the theme's surface: an optional image, title and message, extra [content] and
 * up to three stacked buttons. A back press or a tap outside runs [onDismissAction].
 */
@Composable
fun Cloud9Dialog(
    title: StringSource? = null,
    message: StringSource? = null,
    image: ImageSource? = null,
    content: (@Composable () -> Unit)? = null,
    firstAction: Cloud9DialogButton? = null,
    secondAction: Cloud9DialogButton? = null,
    thirdAction: Cloud9DialogButton? = null,
    onDismissAction: () -> Unit = {},
) {
    // onDismissRequest fires on a back press or a tap outside. Like a button click, it only tells
    // the caller to remove the dialog.
    Dialog(onDismissRequest = onDismissAction) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Cloud9Theme.colors.surface,
            contentColor = Cloud9Theme.colors.onSurface,
        ) {
            // spacedBy places its 16 dp only between children that are actually emitted, so
            // skipped slots leave no empty gaps.
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The image always gets a fixed 96 dp box. Only the Color kind applies its tint as
                // a colour filter, and a null tint adds no filter.
                image?.let { source ->
                    Image(
                        painter = dialogImagePainter(source),
                        contentDescription = source.description?.resolve(),
                        modifier = Modifier.size(96.dp),
                        colorFilter = (source as? ImageSource.Color)?.tint?.let { ColorFilter.tint(it) },
                    )
                }
                title?.let {
                    Text(
                        text = it.resolve(),
                        textAlign = TextAlign.Center,
                        style = Cloud9Theme.typography.title,
                    )
                }
                message?.let {
                    Text(
                        text = it.resolve(),
                        textAlign = TextAlign.Center,
                        style = Cloud9Theme.typography.paragraph,
                    )
                }
                // Caller content sits between the message and the buttons.
                content?.invoke()
                // listOfNotNull drops missing buttons and keeps the rest in order. For example,
                // first = null, second = A and third = B draws A above B. Each button spans the
                // full width.
                listOfNotNull(firstAction, secondAction, thirdAction).forEach { action ->
                    Cloud9Button(
                        onClick = action.onClick,
                        text = action.label,
                        modifier = Modifier.fillMaxWidth(),
                        type = action.type,
                    )
                }
            }
        }
    }
}

/**
 * This when has no else branch, so it names every kind of ImageSource. A new kind needs a branch
 * here before the code compiles. Resource and Blended are loaded through their URL, and Blended
 * uses only its primary resource.
 */
@Composable
private fun dialogImagePainter(source: ImageSource): Painter = when (source) {
    is ImageSource.Color -> painterResource(source.resource)
    is ImageSource.Vector -> rememberVectorPainter(source.asset)
    is ImageSource.SolidColor -> ColorPainter(source.color)
    is ImageSource.Url -> imageLoadingPainter(data = source.url)
    is ImageSource.Resource -> imageLoadingPainter(data = source.resource.toUrl())
    is ImageSource.Blended -> imageLoadingPainter(data = source.primary.resource.toUrl())
}
