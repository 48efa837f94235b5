/*
 * Draws a screen for picking a wind-down bundle, laid out by a premium-status load state: an alert
 * image on failure, a spinner while loading, and once loaded a scrolling header and card list
 * above a fixed button column. It keeps no state of its own. Selection, preview and premium status
 * arrive as parameters, and card and button taps go back through onStateChange as ScreenState
 * values, so the caller must recompose with new parameters before a card shows as selected or
 * playing. Cards are matched to the selected and previewed bundles by sound id. Private helpers at
 * the end build bundles around a given id, with every other field left empty.
 */
package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.common.ImageUrl
import app.composables.button.ActionButton
import app.composables.button.textButton
import app.content.usecase.WindDownBundleData
import app.state.PremiumLoadState
import app.theme.TextStyles
import app.ui.container.ConstrainedDrawable
import androidx.compose.foundation.layout.statusBarsPadding
import com.lornerel.rest.feature.quizV2.composable.WindDownBundleCard
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.R

/**
 * The Loaded branch is the only one that shows bundles or buttons. The main button's enabled flag
 * is derived there: with isPremium false it is enabled whatever the selection, and with isPremium
 * true it needs a non-null selectedBundle.
 */
@Composable
fun SelectWindDownBundleScreen(
    modifier: Modifier = Modifier,
    premiumState: PremiumLoadState<Boolean>,
    isFreeTrialAvailable: Boolean,
    selectedBundle: WindDownBundleData? = null,
    previewBundle: WindDownBundleData? = null,
    bundles: List<WindDownBundleData> = listOf(),
    onStateChange: (ScreenState) -> Unit = {}
) {
    // The background comes before navigationBarsPadding, so the colour also fills the padded strip
    // behind the navigation bar.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background)
            .navigationBarsPadding()
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Failure and Loaded are matched by type and Loading as a single object; any other
            // state draws nothing in the column.
            when (premiumState) {
                is PremiumLoadState.Failure -> Error(modifier = Modifier.fillMaxSize())
                // Loading wraps its height, so the spinner sits at the top of the screen rather
                // than in its vertical centre.
                PremiumLoadState.Loading -> Loading(modifier = Modifier.wrapContentHeight().fillMaxWidth())
                is PremiumLoadState.Loaded -> {
                    // This Boolean drives three things: the header, the cards' premium flag and
                    // the button label and actions.
                    val isPremium = premiumState.value

                    // weight(1f) gives this column whatever height is left after Buttons is
                    // measured, so the buttons stay pinned at the bottom while the header and
                    // cards scroll.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                    ) {
                        if (isPremium) {
                            PremiumHeader()
                        } else {
                            NonPremiumHeader(isFreeTrialAvailable)
                        }
                        // The three arguments after the named ones are positional and rely on
                        // parameter order: selectedBundle, previewBundle, then bundles. A
                        // transport tap maps to PreviewBundle and a card tap to ChooseBundle.
                        ListOfWindDownBundles(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            isLocked = isPremium,
                            selectedBundle,
                            previewBundle,
                            bundles,
                            onBundleClick = {
                                onStateChange(ScreenState.PreviewBundle(it))
                            },
                            onSecondaryClick = {
                                onStateChange(ScreenState.ChooseBundle(it))
                            }

                        )
                        // Leaves a 16dp gap between the last card and the button column when
                        // scrolled to the end.
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    Buttons(
                        isPremium = isPremium,
                        isFreeTrialAvailable = isFreeTrialAvailable,
                        enabled = (selectedBundle != null) || !isPremium,
                        onStateChange = onStateChange
                    )
                }
                else -> {}
            }
        }
        // It sits after the Column, so it is composed in every load state, including Failure and
        // Loading.
        SystemBarColor(color = Color.White)
    }
}

/**
 * The background image and the header content share one Box and are both centred, so the content
 * draws over the image. Below them come the two white texts and the optional ribbon, which the
 * caller shows when isFreeTrialAvailable is true.
 */
@Composable
private fun NonPremiumHeader(showOneMonthFreeRibbon: Boolean) {
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        Box(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            Image(
                painter = painterResource(R.drawable.ic_header_bg),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.Center),
                contentScale = ContentScale.Crop
            )
            // The two empty lambdas give the header's callbacks no action on this screen.
            QuizStepHeaderContent(
                Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 24.dp),
                {},
                {}
            )
        }
        Text(
            text = stringResource(R.string.snooze_inducing_content),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .align(Alignment.CenterHorizontally),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.displaySmallStyle
        )
        Text(
            text = stringResource(R.string.wind_down_bundle_paywall_legacy),
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.CenterHorizontally),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.subheadStyle
        )

        // Example: isFreeTrialAvailable false leaves out the ribbon, and the 16dp spacer follows
        // the subtitle directly.
        if (showOneMonthFreeRibbon) {
            Image(
                painter = painterResource(R.drawable.ic_one_month_free_ribbon),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally)
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Puts an empty app bar above the shared quiz step header with icon, title and subtitle, then a
 * 16dp gap before the cards.
 */
@Composable
private fun PremiumHeader() {
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        // statusBarsPadding pushes the bar below the status bar, and Text("") gives it no visible
        // title, so it only reserves space.
        TopAppBar(modifier = Modifier.statusBarsPadding()) { Text("") }
        QuizStepHeader(
            icon = R.drawable.ic_moon_with_clouds_outline,
            title = stringResource(R.string.choose_your_favorite_wind_down),
            subtitle = stringResource(R.string.prepare_your_mind_legacy)
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Centres a spinner inside the given box, with 48dp of padding above and below it.
 */
@Composable
private fun Loading(modifier: Modifier) {
    Box(modifier = modifier) {
        CircularProgressIndicator(
            modifier = Modifier
                .wrapContentWidth(Alignment.CenterHorizontally)
                .padding(vertical = 48.dp)
                .align(Alignment.Center)
        )
    }
}

/**
 * Shows only the alert drawable. The trailing lambda is empty, so the failure state offers no
 * action.
 */
@Composable
private fun Error(modifier: Modifier) {
    Box(modifier = modifier) {
        ConstrainedDrawable(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.Center),
            R.drawable.ic_scan_alert
        ) {}
    }
}

/**
 * Cards are spaced 16dp apart. A card is marked playing or selected when its sound id equals that
 * of previewBundle or selectedBundle; for example, a previewBundle with sound id 7 marks each card
 * whose sound id is 7, so bundles sharing an id light up together.
 */
@Composable
private fun ListOfWindDownBundles(
    modifier: Modifier = Modifier,
    isLocked: Boolean = false,
    selectedBundle: WindDownBundleData? = null,
    previewBundle: WindDownBundleData? = null,
    bundles: List<WindDownBundleData> = listOf(),
    onBundleClick: (WindDownBundleData) -> Unit = {},
    onSecondaryClick: (WindDownBundleData) -> Unit = {}
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // An empty list draws no cards, leaving only the header and the spacer above the buttons.
        bundles.forEach { bundle ->
            // The transport control previews the bundle; tapping the card chooses it.
            WindDownBundleCard(
                image = bundle.image,
                bundleName = bundle.bundleName,
                title = bundle.title,
                subtitle = bundle.subtitle,
                premium = isLocked,
                playing = previewBundle?.sound?.id == bundle.sound.id,
                selected = selectedBundle?.sound?.id == bundle.sound.id,
                onTransportActionClicked = { onBundleClick.invoke(bundle) },
                onBundleClicked = { onSecondaryClick.invoke(bundle) }
            )
        }
    }
}

/**
 * The label is chosen in order, premium first, then trial, then renew. For example, isPremium
 * false with isFreeTrialAvailable true gives start_free_trial.
 */
@Composable
private fun Buttons(
    isPremium: Boolean,
    isFreeTrialAvailable: Boolean,
    enabled: Boolean,
    onStateChange: (ScreenState) -> Unit
) {
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(top = 16.dp)
    ) {
        // Shared by both buttons, so they get the same width, centring and 16dp side padding.
        val buttonModifier = Modifier
            .align(Alignment.CenterHorizontally)
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
        val buttonText = stringResource(
            when {
                isPremium -> R.string.select_wind_down
                isFreeTrialAvailable -> R.string.start_free_trial
                else -> R.string.renew_your_membership
            }
        )
        // The click sends LoadingState when premium and ErrorState otherwise. It only fires while
        // enabled is true.
        ActionButton(
            label = buttonText,
            enabled = enabled,
            onClick = {
                if (isPremium) {
                    onStateChange.invoke(ScreenState.LoadingState)
                } else {
                    onStateChange.invoke(ScreenState.ErrorState)
                }
            },
            modifier = buttonModifier
        )

        // Only non-premium users get the no_thanks text button, which sends EmptyState.
        if (!isPremium) {
            textButton(
                text = stringResource(R.string.no_thanks),
                onClick = { onStateChange(ScreenState.EmptyState) },
                modifier = buttonModifier
            )
        }
        // Adds 8dp below the last button, above the navigation bar padding.
        Spacer(modifier = Modifier.height(8.dp))
    }
}

// Builds a bundle with placeholder content for the given id.
private fun createWindDownBundle(
    name: String,
    title: String,
    subtitle: String,
    id: Long
): WindDownBundleData {
    // The sound carries the id, so card matching by sound id follows this id. Two bundles built
    // with one id would be marked together.
    return WindDownBundleData(
        sound = createBundleMetadata(id),
        color = createContentStub(),
        title = title,
        bundleName = name,
        subtitle = subtitle,
        image = ""
    )
}

/**
 * A placeholder colour: every field is left empty.
 */
private fun createContentStub(): ColorItem {
    // NoColor with an empty title, an empty image URL and no filters.
    return ColorItem.NoColor(
        title = "",
        imageUrl = ImageUrl(""),
        filters = listOf()
    )
}

/**
 * Only the id is set. The card matching in the list depends on it.
 */
private fun createBundleMetadata(contentId: Long): SoundContent2 {
    // The id is wrapped in HatchContentId, and every other field is empty, false or null, as the
    // doc comment above says.
    return SoundContent2.BasicSound(
        id = ContentId.HatchContentId(contentId),
        title = "",
        description = "",
        imageUrl = ImageUrl(""),
        portraitImageUrl = null,
        newItem = false,
        isPremium = false,
        soundUrl = "",
        editPhaseTypes = listOf(),
        hidden = false,
        theme = null,
        filters = listOf()
    )
}
