/*
 * Builds a Jetpack Compose onboarding page with a title, a message that names the product, a card
 * of the given scheduled routines and a next button. TouchRingFavoritesScreen lays out the page
 * and passes the routine list to FavoritesCard. FavoritesCard splits the list into rows and
 * renders each routine through the ObvaLorStepView composable, which hosts a classic Android view.
 * The page's only outward signal is onNextClicked, fired by the button.
 */
package app.onboarding2

import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.composables.button.ActionButton
import app.routine.BaseRoutine
import app.routine3.bindObvaLor
import app.theme.TextStyles
import app.theme.colorTint
import app.ui.adapters.Size
import co.vallenor.rest.domain.Product
import co.vallenor.widgets.shapes.ObvaLorStepView
import com.lornerel.rest.R

/**
 * Shared spacing values; padding16 serves as outer padding, card padding and the gap between
 * routine cells.
 */
private val padding16 = 16.dp
private val padding32 = 32.dp

@Composable
fun TouchRingFavoritesScreen(
    scheduledRoutines: List<BaseRoutine>,
    product: Product,
    onNextClicked: () -> Unit,
) = Column(
    modifier = Modifier
        .fillMaxSize()
        .padding(padding16),
    verticalArrangement = Arrangement.SpaceBetween,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Spacer(Modifier.height(padding32))
    Text(
        text = stringResource(R.string.touch_ring_favorites),
        style = TextStyles.microStyle,
        textAlign = TextAlign.Center,
    )
    // product.officialName fills the placeholder in the favorites_are_easily_accessible string
    // resource.
    Text(
        text = stringResource(R.string.favorites_are_easily_accessible, product.officialName),
        modifier = Modifier.padding(padding16),
        style = TextStyles.menuStyle,
        textAlign = TextAlign.Center,
    )
    FavoritesCard(scheduledRoutines)
    // The weighted spacer takes all leftover height, so SpaceBetween has nothing left to
    // distribute and the button stays pinned to the bottom however many rows the card shows.
    Spacer(Modifier.weight(1f))
    ActionButton(
        label = stringResource(R.string.next),
        modifier = Modifier.fillMaxWidth(),
        onClick = onNextClicked,
    )
}

/**
 * Routines are split with chunked(3), so seven routines give rows of 3, 3 and 1. spacedBy with
 * CenterHorizontally centers the short last row. An empty list yields only the header row with the
 * icon and title.
 */
@Composable
private fun FavoritesCard(list: List<BaseRoutine>) {
    // At most three routines per row
    val cardRoutines = list.chunked(3)
    Surface(
        modifier = Modifier.fillMaxWidth().padding(padding16),
        color = colorTint,
    ) {
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .padding(padding16),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(bottom = padding16)
                    .padding(horizontal = padding16),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_favorites),
                    contentDescription = null,
                )
                Text(
                    text = stringResource(R.string.my_favorites),
                    style = TextStyles.microStyle,
                )
            }

            cardRoutines.forEach {
                Row(
                    modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(
                        padding16,
                        Alignment.CenterHorizontally,
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    it.forEach {
                        // This call resolves to the private composable below rather than the view
                        // constructor, because the argument is a BaseRoutine and not a Context.
                        ObvaLorStepView(it)
                    }
                }
            }
        }
    }
}

/**
 * The routine is bound only inside factory, which Compose runs when the view is first created, not
 * on later recompositions. MATCH_PARENT makes the view fill the fixed 74 by 74 dp box set by the
 * modifier.
 */
@Composable
private fun ObvaLorStepView(routine: BaseRoutine) = AndroidView(
    factory = { context ->
        val obvaLorStepView = ObvaLorStepView(context)
        obvaLorStepView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        obvaLorStepView.bindObvaLor(
            obvaLor = routine,
            favoriteViewSize = Size.MEDIUM,
        )

        obvaLorStepView
    },
    modifier = Modifier.size(74.dp, 74.dp),
)
