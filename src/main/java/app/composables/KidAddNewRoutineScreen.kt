/*
 * Lays out a full-screen routine-creation page, with a fixed top bar above a scrollable body whose
 * width is capped. The body draws any form items first, then two titled sections of action cards.
 * Both card lists go through the same padded helper. The private composables hold no state.
 */
package app.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.editform.EditFormActionCard
import app.editform.EditFormItem
import app.moments.ui.Render
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R

/**
 * The sections always render in the same order. Each section title shows even when its card list
 * is empty.
 */
@Composable
fun KidAddNewRoutineScreen(
    title: StringSource,
    hatchRecommendedComponents: List<EditFormActionCard>,
    addRoutineComponents: List<EditFormActionCard>,
    items: List<EditFormItem> = listOf()
) {
    // navigationBarsPadding keeps the bottom of the scrolling content clear of the system
    // navigation bar.
    Column(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        PageTopAppBar(title)

        // weight(1f) gives this box all the height left below the top bar, which gives the
        // scrolling column a bounded height. widthIn caps the body at 640dp, and the parent's
        // CenterHorizontally centres it.
        Box(
            modifier = Modifier.widthIn(max = 640.dp).weight(1f)
        ) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Action cards get an 8dp top margin, matching RenderActionCards, while other
                // items get 4dp. With the shared 4dp bottom margin, two consecutive cards sit 12dp
                // apart.
                items.forEach { item ->
                    when (item) {
                        is EditFormActionCard -> (8).dp
                        else -> (4).dp
                    }.let { vMargin ->
                        item.Render(
                            previewModifier = Modifier.padding(start = 16.dp, top = vMargin, end = 16.dp, bottom = 4.dp)
                        )
                    }
                }

                SectionTitle(R.string.recommended_by_hatch)
                RenderActionCards(hatchRecommendedComponents)

                SectionTitle(R.string.create_your_own)
                RenderActionCards(addRoutineComponents)
            }
        }
    }
}

/**
 * The navigation icon slot is left empty, so the bar shows only the title.
 */
@Composable
private fun PageTopAppBar(title: StringSource) {
    TopAppBar(
        title = {
           Text(color = Cloud9Theme.colors.primaryText, text = title.buildString())
        },
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        navigationIcon = {},
        backgroundColor = Cloud9Theme.colors.background,
        elevation = 2.dp,
    )
}

@Composable
private fun RenderActionCards(components: List<EditFormActionCard>) {
    components.forEachIndexed { _, component ->
        component.Render(
            Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 4.dp),
        )
    }
}

/**
 * Resolves a string resource id through StringSource and draws it in the secondary text colour,
 * with 24dp of top space to separate sections.
 */
@Composable
private fun SectionTitle(title: Int) {
    androidx.compose.material.Text(
        text = StringSource.resource(title).buildString(),
        style = Cloud9Theme.typography.paragraphSmall.copy(color = Cloud9Theme.colors.secondaryText),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 24.dp, bottom = 6.dp),
    )
}
