/*
 * Lays out the sheet body: a full-width, horizontally centred column with 24 dp side padding that
 * holds MainSection, followed by a fixed 40 dp spacer. Every argument passes straight through to
 * MainSection, which decides what is shown.
 */
package bottomsheet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import premium.CtaAction
import premium.PremiumCta
import app.ui5.StringSource
import upsell.UpsellState

@Composable
internal fun SheetBodyContent(
    premiumCta: PremiumCta?,
    isPreviewing: Boolean,
    onCta: (CtaAction) -> Unit,
    onReplay: () -> Unit,
    upsellState: UpsellState?,
    onUpsellReplay: () -> Unit,
    title: StringSource,
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        MainSection(
            premiumCta = premiumCta,
            isPreviewing = isPreviewing,
            onCta = onCta,
            onReplay = onReplay,
            upsellState = upsellState,
            onUpsellReplay = onUpsellReplay,
            title = title,
        )
    }
    // The spacer sits outside the Column, so the caller's layout places it; it lands below the
    // column only if that layout stacks its children vertically.
    Spacer(modifier = Modifier.height(40.dp))
}
