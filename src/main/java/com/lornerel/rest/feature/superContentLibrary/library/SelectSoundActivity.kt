package com.lornerel.rest.feature.superContentLibrary.library

import app.analytics.ScreenSourceId
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.navArgument
import app.composables2.HatchAppRoot
import bundles.orEmpty
import co.vallenor.rest.domain.model.ContentId.ContentfulContentId
import co.vallenor.rest.domain.model.ContentId.HatchContentId
import co.vallenor.rest.domain.model.toContentfulId
import co.vallenor.rest.domain.model.toSoundId
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import app.ui.category.ContentDetailsViewModel
import app.ui.category.ContentDetailsWithPreview
import contentitems.LibraryItem
import devicemapping.toParcelable
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import dimens.rowHeight
import featuredaudio.featuredAudioListScreen
import di.LocalKoinScopeProvider
import koinscope.scopedViewModel
import kotlinx.collections.immutable.persistentListOf
import app.logging.LoggerHolder
import navanimation.rememberAnimatedNavController
import navgraph.viewModelComposable
import navtransitions.primaryEnter
import navtransitions.primaryExit
import navtransitions.secondaryEnter
import navtransitions.secondaryExit
import org.koin.core.parameter.parametersOf
import palette.surfaceBackground
import paywall.FentenoPaywallDialog
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.EditStepType
import app.library.ChooseSoundScreen
import soundlibrary.SelectSoundMode

class SelectSoundActivity : AppCompatActivity() {

  private val iotDevice: IoTDeviceParcelable by lazy {
    // Missing extras throw on first read, which happens during composition. The key must match the
    // one written in create().
    val key = "SelectSoundActivity.iot_device_key"
    // API 33 added the typed getParcelable. Older releases only have the untyped, deprecated
    // overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent?.extras.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent?.extras.orEmpty().getParcelable(key)
    } ?: throw IllegalArgumentException("missing intent extra with key: $key")
  }
  private val soundParams: SelectSoundParams by lazy {
    val key = "SelectSoundActivity.sound_params_key"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent?.extras.orEmpty().getParcelable(key, SelectSoundParams::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent?.extras.orEmpty().getParcelable(key)
    } ?: throw IllegalArgumentException("missing intent extra with key: $key")
  }
  private val deviceScope: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

  /**
   * Applies the slide-down exit to every way this screen closes, including system back from the
   * library.
   */
  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.stay, R.anim.exit_bottom)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContent {
      HatchAppRoot {
        val navController = rememberAnimatedNavController()
        // View models below resolve from the selected device's scope.
        CompositionLocalProvider(LocalKoinScopeProvider provides { deviceScope.scope }) {
          Surface(color = surfaceBackground, contentColor = Color.White) {
            NavHost(navController, startDestination = contentLibraryPath(), modifier = Modifier.fillMaxWidth()) {
              soundLibraryNode(navController)
              contentDetailsNode(navController)
              audioListNode(navController)
            }
          }
        }
      }
    }
  }

  private fun NavGraphBuilder.soundLibraryNode(navController: NavController) {
    viewModelComposable(contentLibraryPath()) {
      // Back on the root screen finishes with no new sound instead of popping an empty back stack.
      BackHandler { finishWithSound(null) }
      SoundLibrary(
        onSoundClick = { navController.navigate(contentDetailsPath(it)) },
        onContentClick = { navController.navigate(featuredAudioListPath(it)) },
      )
    }
  }

  @Composable
  private fun SoundLibrary(onSoundClick: (Long) -> Unit, onContentClick: (String) -> Unit) {
    var pendingPaywall by remember { mutableStateOf<ShowPaywallAction?>(null) }
    ChooseSoundScreen(
      soundId = soundParams.selectedSoundId,
      filter = soundParams.soundLibraryFilter,
      onEducationClick = { education ->
        if (education != null) {
          startActivity(PelbeTixActivity.createIntent(this@SelectSoundActivity, education, iotDevice))
        }
      },
      onItemClick = { content ->
        when (content) {
          is LibraryItem.Sound -> onSoundClick(content.sound.id.toSoundId())
          is LibraryItem.Featured -> {
            // Featured items without a Contentful id have no list to open, so the click is
            // dropped.
            val contentfulId = content.content.contentId.toContentfulId()
            if (contentfulId != null) {
              onContentClick(contentfulId)
            }
          }
          LibraryItem.Empty -> {}
        }
      },
      onSoundClick = { onSoundClick(it.toSoundId()) },
      onShowPaywall = { onPurchase ->
        pendingPaywall = ShowPaywallAction(ScreenSourceId.ContentLibrary, onPurchase)
      },
    )
    // The dialog stays composed until it reports a result. The pending action is cleared whether
    // or not a purchase happened, and onPurchase runs only after a purchase.
    pendingPaywall?.let { action ->
      FentenoPaywallDialog(action.source) { userPurchased ->
        if (userPurchased) {
          action.onPurchase?.invoke()
        }
        pendingPaywall = null
      }
    }
  }

  private fun NavGraphBuilder.contentDetailsNode(navController: NavController) {
    viewModelComposable(
      contentDetailsPath(), listOf(
        navArgument("id") { type = NavType.LongType },
      ),
      enterTransition = { primaryEnter() },
      exitTransition = { secondaryExit() },
      popEnterTransition = { primaryEnter() },
      popExitTransition = { secondaryExit() },
    ) { navBackStackEntry ->
      val contentId = navBackStackEntry.arguments?.getLong("id")?.let { HatchContentId(it) }
      // A missing id argument renders nothing for this destination.
      if (contentId != null) {
        var pendingPaywall by remember { mutableStateOf<ShowPaywallAction?>(null) }
        BackHandler { navController.popBackStack() }
        val context = LocalContext.current
        // Built with the content id and the caller's details argument, from the device scope
        // provided in onCreate.
        val viewModel = scopedViewModel<ContentDetailsViewModel>(
          parameters = { parametersOf(contentId, soundParams.detailsArgument) },
        )
        // Only PLAY and ADD_TO_ROUTINE render details. Any other mode shows an empty destination.
        when (soundParams.mode) {
          SelectSoundMode.PLAY -> ContentDetailsWithPreview(
            modifier = Modifier
              .fillMaxWidth(),
            contentId = contentId,
            viewModel = viewModel,
            onShowPaywall = { source, _, onPurchase ->
              pendingPaywall = ShowPaywallAction(source, onPurchase)
            },
            onSoundPlay = { newSoundId ->
              finishWithSound(newSoundId)
            },
            onCalvaLor = { soundId ->
              val params = EditableParams.Routine.Add(
                EditStepType.FAVORITE,
                EditPhaseType.FAVORITE,
                persistentListOf<RoutineField>(RoutineField.SelectedSound(HatchContentId(soundId))),
              )
              EditFormActivity.start(context, iotDevice, params)
            },
            onContentSelected = { id ->
              finishWithSound(id.toSoundId())
            },
          )
          SelectSoundMode.ADD_TO_ROUTINE -> ContentDetailsWithPreview(
            modifier = Modifier
              .fillMaxWidth(),
            contentId = contentId,
            isCalvaLor = true,
            viewModel = viewModel,
            onShowPaywall = { source, _, onPurchase ->
              pendingPaywall = ShowPaywallAction(source, onPurchase)
            },
            onSoundPlay = { newSoundId ->
              finishWithSound(newSoundId)
            },
            onCalvaLor = { newSoundId ->
              finishWithSound(newSoundId)
            },
          )
          else -> {}
        }
        pendingPaywall?.let {
          FentenoPaywallDialog(it.source) { userPurchased ->
            if (userPurchased) {
              it.onPurchase?.invoke()
            }
            pendingPaywall = null
          }
        }
      }
    }
  }

  private fun NavGraphBuilder.audioListNode(navController: NavController) {
    viewModelComposable(
      featuredAudioListPath(),
      listOf(
        navArgument("id") { type = NavType.StringType },
      ),
      enterTransition = { primaryEnter() },
      exitTransition = { primaryExit() },
      popEnterTransition = { secondaryEnter() },
      popExitTransition = { secondaryExit() },
    ) { navBackStackEntry ->
      val contentId = navBackStackEntry.arguments?.getString("id")?.let { ContentfulContentId(it) }
      // A missing id argument renders nothing for this destination.
      if (contentId != null) {
        BackHandler { navController.popBackStack() }
        Box(
          Modifier
            .padding(bottom = rowHeight())
        ) {
          featuredAudioListScreen(
            modifier = Modifier
              .fillMaxWidth(),
            contentId = contentId,
            onContentClick = { id -> navController.navigate(contentDetailsPath(id.toSoundId())) },
          )
        }
      }
    }
  }

  private fun contentLibraryPath() = "contentLibrary"

  /**
   * With no argument this returns the route template "featuredAudioList/{id}" used to register the
   * node. With an id it returns a concrete route such as "featuredAudioList/abc".
   */
  private fun featuredAudioListPath(contentId: String? = null) = "featuredAudioList/" + (contentId
    ?: "{id}")

  /**
   * contentDetailsPath() gives "contentDetails/{id}" for registration. contentDetailsPath(42)
   * gives "contentDetails/42", which is parsed back as a Long.
   */
  private fun contentDetailsPath(id: Long? = null) = "contentDetails/" + (id?.toString() ?: "{id}")

  private fun finishWithSound(newSoundId: Long?) {
    LoggerHolder.instance.log("setResult - currentSoundId=${soundParams.selectedSoundId} newSoundId=$newSoundId")

    val intent = Intent()
    // A null id, or the id that was already selected, leaves the extra out. The result is still
    // RESULT_OK, just with an empty intent.
    if (newSoundId != null && newSoundId != soundParams.selectedSoundId) {
      intent.putExtra(
        "SelectSoundActivity.result_sound_key",
        SelectSoundResult(newSoundId, soundParams.stepIndex)
      )
    }
    // Every exit through here reports RESULT_OK, including backing out of the library with null.
    setResult(RESULT_OK, intent)
    finish()
  }

  // A paywall waiting to be shown, with the action to run after a purchase.
  private data class ShowPaywallAction(
    val source: ScreenSourceId,
    val onPurchase: (() -> Unit)?,
  )

  companion object {
    /**
     * Packs the device and params under the same keys the lazy properties read back. The result is
     * read from the same key that finishWithSound writes.
     */
    fun create(iotDevice: IoTDevice): ActivityResultContract<SelectSoundParams, SelectSoundResult?> {
      return SelectSoundContractImpl("SelectSoundActivity.result_sound_key") { params: SelectSoundParams ->
        bundleOf(
          "SelectSoundActivity.iot_device_key" to iotDevice.toParcelable(),
          "SelectSoundActivity.sound_params_key" to params
        )
      }
    }
  }
}
