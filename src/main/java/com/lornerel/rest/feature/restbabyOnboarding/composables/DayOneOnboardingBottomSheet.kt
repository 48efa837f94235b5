/*
 * Shows a draggable action sheet with an illustration, title, description and two buttons taken
 * from a BottomSheetUiState, and logs a view event when it enters composition. The view model
 * comes from Koin. It uses the scope exposed by LocalCoreScopeProvider, which the activity sets up
 * through ScopedKoinContext, or the root scope otherwise. It is stored in the nearest
 * ViewModelStoreOwner. Visibility follows state.isVisible, and what each button does is carried by
 * the CTA objects in the state.
 */
package com.lornerel.rest.feature.restbabyOnboarding.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.ui.button.Cloud9Button
import buttons.SecondaryButton
import co.vallenor.compose.util.resources.resolve
import com.lornerel.rest.composables.image.LazyImage
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.BottomSheetUiState
import com.lornerel.rest.feature.restbabyOnboarding.viewmodel.RestBabyOnboardingBottomSheetViewModel
import designsystem.RestBabyColors
import designsystem.RestBabyGrayColors
import designsystem.RestBabySheetColors
import designsystem.RestBabyTheme
import designsystem.body
import designsystem.title
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import scopeprovider.LocalCoreScopeProvider
import app.ui4.ActionSheet

/**
 * Onboarding bottom sheet with an illustration, a title, a description and two actions.
 * @param state BottomSheetUiState describing the UI of the bottom sheet.
 */
@Composable
internal fun DayOneOnboardingBottomSheet(state: BottomSheetUiState) {
    // Fails fast with IllegalArgumentException so the view model is never created without an owner
    // to hold it.
    val viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Falls back to the root Koin scope when no scope is provided
    val koinScope = LocalCoreScopeProvider.current?.invoke()
        ?: GlobalContext.get().scopeRegistry.rootScope
    // Passing the owner ties the view model to that owner, so the same instance is returned across
    // recompositions while the owner lives. The scope decides which Koin definitions are used to
    // build it.
    val vm: RestBabyOnboardingBottomSheetViewModel = koinViewModel(
        viewModelStoreOwner = viewModelStoreOwner,
        scope = koinScope,
    )
    // Keyed on Unit, so the event is logged once each time the sheet enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        vm.logSleepGuideIntroViewed()
    }

    // isVisible is handed straight to the sheet as its state, so showing or hiding depends
    // entirely on the caller's state object.
    ActionSheet(
        sheetState = state.isVisible,
        isDraggable = true,
        color = RestBabySheetColors.Background
    ) {
        // safeDrawingPadding keeps the content clear of system bars and cutouts, and a further
        // 24dp inset is added inside that.
        Column(
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .safeDrawingPadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the illustration as decorative for accessibility
            // services.
            LazyImage(
                state.illustration,
                contentDescription = null,
                modifier = Modifier.wrapContentSize(),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.height(16.dp))
            // Title and description are resolved during composition, so they are read again
            // whenever the state changes.
            Text(
                text = state.title.resolve(),
                modifier = Modifier.fillMaxWidth(),
                color = RestBabyColors.NavyBlue,
                textAlign = TextAlign.Center,
                style = RestBabyTheme.typography.title
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = state.desc.resolve(),
                modifier = Modifier.fillMaxWidth(),
                color = RestBabyGrayColors.Gray,
                textAlign = TextAlign.Center,
                style = RestBabyTheme.typography.body
            )
            Spacer(Modifier.height(16.dp))
            // The primary action comes before the secondary one. Both are full width with a 16dp
            // side inset, spaced 16dp apart, and 24dp is left below the last button.
            Cloud9Button(
                Modifier.fillMaxWidth()
                    .padding(horizontal = 16.dp),
                state.actionCTA
            )
            Spacer(Modifier.height(16.dp))
            SecondaryButton(
                Modifier.fillMaxWidth()
                    .padding(horizontal = 16.dp),
                state.secondaryCTA
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
