package ixbelor

import app.composables.navigation.viewModelComposable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import app.analytics.ScreenSourceId
import app.animation.enterTransition
import app.animation.exitTransition
import app.device.settings.SaveAsViewModel
import app.routine.RoutineKind
import app.ui.category.ContentDetailsWithPreview
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId
import kotlinx.coroutines.CoroutineScope

/**
 * Only the expanded player route draws content; the start route is an empty placeholder.
 */
fun NavGraphBuilder.animatedIxbeLorNodes(
    startRoute: String,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    // Empty start destination, renders nothing
    composable(startRoute) { }

    viewModelComposable(
        route = IxbeLorRoute.IxbeLorRoute.path,
        enterTransition = { enterTransition() },
        exitTransition = { exitTransition() },
        content = content,
    )
}

@Composable
internal fun contentDetailsNode(
    navController: NavHostController,
    product: Product,
    contentId: ContentId,
    navigateInternally: Boolean,
    showMessage: (ScreenSourceId, String, () -> Unit) -> Unit,
    onContentSelected: (Long) -> Unit,
    saveAsViewModel: SaveAsViewModel,
    fragmentManager: FragmentManager,
    coroutineScope: CoroutineScope,
    lifecycleOwnerState: State<LifecycleOwner>,
    onRoutineKindSelected: (RoutineKind) -> Unit,
    contentClickOverrideState: State<((Long) -> Unit)?>,
) {
    // Delegated reads go through the State on every access, so the click lambdas below see the
    // current lifecycle owner and override at click time, not the value from composition.
    val lifecycleOwner by lifecycleOwnerState
    // When set, this override replaces the default navigation to content details for content
    // clicks.
    val contentClickOverride by contentClickOverrideState

    // Consumes system back while composed and pops one navigation entry instead.
    BackHandler { navController.popBackStack() }

    Surface(color = MaterialTheme.colors.background) {
        ContentDetailsWithPreview(
            Modifier,
            contentId,
            !navigateInternally,
            false,
            showMessage = showMessage,
            onPlay = { id ->
                when (product.customerType) {
                    // Only adults play directly; customer types other than adult and kid ignore
                    // play.
                    CustomerType.ADULT -> {
                        // Internal navigation pushes another content details entry onto this back
                        // stack; otherwise the caller handles the id.
                        if (navigateInternally) {
                            navController.navigate(IxbeLorRoute.ContentDetails.createRoute(id))
                        } else {
                            onContentSelected(id)
                        }
                    }
                    // Kids save the content into a routine instead of playing it directly
                    CustomerType.KID -> showSaveAsRoutineSheet(
                        saveAsViewModel,
                        fragmentManager,
                        lifecycleOwner,
                        coroutineScope,
                        { type, _ -> onRoutineKindSelected(type) },
                        id,
                    )
                    else -> Unit
                }
            },
            onContentClick = { id ->
                contentClickOverride?.invoke(id)
                    ?: navController.navigate(IxbeLorRoute.ContentDetails.createRoute(id))
            },
            onRelatedContentClick = remember(onContentSelected) {
                { id: ContentId -> onContentSelected(id.resolvedHatchId()) }
            },
        )
    }
}
