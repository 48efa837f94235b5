/*
 * Wraps each sample composable object in a stored lambda of type @Composable () -> Unit, so a
 * caller can pass it to any slot taking that type; calling the object works through its invoke
 * operator.
 */
package cloud9.card

import androidx.compose.runtime.Composable

// Sample content card layouts, held as composable lambdas.
object CardLambdas {
    val fullCard: @Composable () -> Unit = { FullCardLambda() }

    val longTitleCard: @Composable () -> Unit = { LongTitleCardLambda() }

    val imageCard: @Composable () -> Unit = { ImageCardLambda() }

    val overlookCard: @Composable () -> Unit = { OverlookCardLambda() }

    val subtitleCard: @Composable () -> Unit = { SubtitleCardLambda() }

    val sunsetPairingCard: @Composable () -> Unit = { SunsetPairingCardLambda() }

    val kebabIcon: @Composable () -> Unit = { KebabIconLambda() }

    val themedCard: @Composable () -> Unit = { ThemedCardLambda() }

}
