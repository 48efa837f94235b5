/*
 * A full-screen picker that lets the user choose a sound for a device and hands the choice back to
 * the caller as an activity result. Intent extras carry the device and the SelectSoundParams; both
 * are read lazily, and the device also supplies the Koin scope that the screens' view models
 * resolve from. onCreate hosts a Compose navigation graph with three destinations: the sound
 * library as the start, a content details screen keyed by a Long id, and a featured audio list
 * keyed by a String id. The library and the list both lead to details. The library's back handler
 * and the selection callbacks end the flow through finishWithSound. The companion's create builds
 * the contract that writes the same extra keys this activity reads.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import org.koin.compose.LocalKoinScope
import app.analytics.ScreenSourceId
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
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
import app.animation.primaryEnterTransition
import app.animation.primaryExitTransition
import app.animation.secondaryEnterTransition
import app.animation.secondaryExitTransition
import app.composables.navigation.viewModelComposable
import app.composables2.HatchAppRoot
import app.contentlibrary.FeaturedAudioListScreen
import app.extensions.orEmpty
import app.home.items.SelviRexContent
import app.library.RoutineAction
import app.navigation.animation.rememberAnimatedNavController
import app.theme.Cloud9Theme
import app.ui.category.ContentDetailsWithPreview
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentId.ContentfulContentId
import co.vallenor.rest.domain.model.ContentId.HatchContentId
import co.vallenor.rest.domain.model.longValue
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import domain.mapping.toParcelable
import app.routine4.IoTDevice
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import di.LocalKoinScopeProvider
import app.logging.LoggerHolder
import paywall3.FentenoPaywallDialog
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.EditStepType
import app.library.ChooseSoundScreen
import util.typemap.typedMapOf

class SelectSoundActivity : AppCompatActivity() {

  /**
   * Read on first access, not at construction. API 33 and later use the class-typed getParcelable,
   * older versions the deprecated form. A missing extra throws IllegalArgumentException, and the
   * key must match the one written in create.
   */
  private val iotDevice: IoTDeviceParcelable by lazy {
    val key = "SelectSoundActivity.iot_device_key"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent?.extras.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent?.extras.orEmpty().getParcelable(key)
    } ?: throw IllegalArgumentException("missing intent extra with key: $key")
  }
  /**
   * Read like iotDevice, with the same failure on a missing extra. It supplies the current sound
   * id, the library filter, the routine action and the step index used by the screens and the
   * result.
   */
  private val soundParams: SelectSoundParams by lazy {
    val key = "SelectSoundActivity.sound_params_key"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      intent?.extras.orEmpty().getParcelable(key, SelectSoundParams::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent?.extras.orEmpty().getParcelable(key)
    } ?: throw IllegalArgumentException("missing intent extra with key: $key")
  }
  /**
   * First accessed while composing in onCreate, so a missing device extra fails as soon as the
   * content is set.
   */
  private val deviceScope: IoTDeviceScope by lazy { iotDevice.toIoTDeviceScope() }

  /**
   * Every finish plays the stay/exit-bottom animation, including the one triggered by
   * finishWithSound.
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
        CompositionLocalProvider(LocalKoinScopeProvider provides { deviceScope.scope }, LocalKoinScope provides deviceScope.scope) {
          Surface(color = Cloud9Theme.colors.background, contentColor = Color.White) {
            // Destinations are registered under templates such as "contentDetails/{id}", built by
            // the path helpers called with no argument.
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
      // Back on the library passes null, so the result is RESULT_OK with an intent carrying no
      // sound extra.
      BackHandler { finishWithSound(null) }
      SoundLibrary(
        onSoundClick = { navController.navigate(contentDetailsPath(it)) },
        onContentClick = { navController.navigate(featuredAudioListPath(it)) },
      )
    }
  }

  @Composable
  private fun SoundLibrary(onSoundClick: (Long) -> Unit, onContentClick: (String) -> Unit) {
    // A non-null value shows the paywall dialog below, and dismissing the dialog clears it. The
    // state is remembered per composition of this destination.
    var pendingPaywall by remember { mutableStateOf<ShowPaywallAction?>(null) }
    ChooseSoundScreen(
      initialSoundId = soundParams.selectedSoundId,
      soundLibraryFilter = soundParams.soundLibraryFilter,
      onBenefitsEducation = { education ->
        startActivity(PelbeTixActivity.createIntent(this@SelectSoundActivity, education, iotDevice))
      },
      onFeaturedDestination = { destination ->
        when (destination) {
          is SelviRexContent.FeaturedAudio -> onSoundClick(destination.featuredAudio.id.longValue())
          is SelviRexContent.FeaturedAudioList -> {
            // Featured lists without a Contentful id have no list to open, so the click is
            // dropped.
            val contentfulId = (destination.contentState.id as? ContentfulContentId)?.contentfulId
            if (contentfulId != null) {
              onContentClick(contentfulId)
            }
          }
          SelviRexContent.EmptyContent -> {}
        }
      },
      navigateToContent = { contentId -> onSoundClick(contentId.longValue()) },
      navigateToPaywall = { onPurchase ->
        pendingPaywall = ShowPaywallAction(ScreenSourceId.ContentLibrary, onPurchase)
      },
    )
    // onPurchase runs only when the user bought something, and the pending action is cleared
    // either way so the dialog closes.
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
      enterTransition = { it.primaryEnterTransition() },
      exitTransition = { it.secondaryExitTransition() },
      popEnterTransition = { it.primaryEnterTransition() },
      popExitTransition = { it.secondaryExitTransition() },
    ) { navBackStackEntry ->
      val contentId = navBackStackEntry.arguments?.getLong("id")?.let { HatchContentId(it) }
      // If the back stack entry has no arguments, nothing is rendered for this destination.
      if (contentId != null) {
        // Holds its own paywall state, separate from the library's, so a pending dialog belongs
        // only to this details entry.
        var pendingPaywall by remember { mutableStateOf<ShowPaywallAction?>(null) }
        // Back returns to the previous destination (library or featured list) instead of ending
        // the activity.
        BackHandler { navController.popBackStack() }
        val context = LocalContext.current
        // The details view model is built with the content id, from the device scope provided
        // in onCreate.
        ContentDetailsWithPreview(
          modifier = Modifier.fillMaxWidth(),
          id = contentId,
          navigateToPaywall = { source, _, onPurchase ->
            pendingPaywall = ShowPaywallAction(source, onPurchase)
          },
          selectOrCalvaLor = { newSoundId -> finishWithSound(newSoundId) },
          calvaLor = { soundId ->
            when (soundParams.selectSoundAction) {
              // From the player, adding to a routine opens a new favorite routine with the sound.
              RoutineAction.PLAY -> {
                // For example, choosing sound 42 opens an add-routine form with a favorite step
                // and phase and its selected-sound field preset to HatchContentId(42).
                val params = EditableParams.Routine.Add(
                  EditStepType.FAVORITE,
                  EditPhaseType.FAVORITE,
                  typedMapOf<RoutineField>(RoutineField.SelectedSound(HatchContentId(soundId))),
                )
                // This activity stays open after starting the editor, so the user returns to the
                // details screen.
                EditFormActivity.start(context, iotDevice, params)
              }
              // From a routine editor, the chosen sound goes back to the caller.
              RoutineAction.ADD_TO_ROUTINE -> finishWithSound(soundId)
            }
          },
        )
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
      enterTransition = { it.primaryEnterTransition() },
      exitTransition = { it.primaryExitTransition() },
      popEnterTransition = { it.secondaryEnterTransition() },
      popExitTransition = { it.secondaryExitTransition() },
    ) { navBackStackEntry ->
      val contentId = navBackStackEntry.arguments?.getString("id")?.let { ContentfulContentId(it) }
      // As with details, a missing id argument renders nothing.
      if (contentId != null) {
        BackHandler { navController.popBackStack() }
        // Items are opened in details through their longValue, so any content id in the list goes
        // to the Long-keyed route.
        FeaturedAudioListScreen(
          modifier = Modifier.fillMaxWidth(),
          id = contentId,
          onScreenClick = { id: ContentId -> navController.navigate(contentDetailsPath(id.longValue())) },
        )
      }
    }
  }

  private fun contentLibraryPath() = "contentLibrary"

  /**
   * Without an argument this returns the template "featuredAudioList/{id}" used for registration;
   * with "abc" it returns "featuredAudioList/abc" for navigation.
   */
  private fun featuredAudioListPath(contentId: String? = null) = "featuredAudioList/" + (contentId
    ?: "{id}")

  /**
   * contentDetailsPath(7) gives "contentDetails/7", which fills the LongType "id" argument
   * declared in contentDetailsNode.
   */
  private fun contentDetailsPath(id: Long? = null) = "contentDetails/" + (id?.toString() ?: "{id}")

  private fun finishWithSound(newSoundId: Long?) {
    LoggerHolder.instance.log("setResult - currentSoundId=${soundParams.selectedSoundId} newSoundId=$newSoundId")

    val intent = Intent()
    // A sound is attached only when it differs from the one passed in. With selectedSoundId 5,
    // choosing 5 returns no extra, while choosing 9 returns SelectSoundResult(9, stepIndex).
    if (newSoundId != null && newSoundId != soundParams.selectedSoundId) {
      intent.putExtra(
        "SelectSoundActivity.result_sound_key",
        SelectSoundResult(newSoundId, soundParams.stepIndex)
      )
    }
    // RESULT_OK is set whether or not a sound extra was added, so the caller tells "no change"
    // apart by the missing extra.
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
     * The three string keys here must stay identical to the ones read in iotDevice, soundParams
     * and finishWithSound. The device is converted to its parcelable form when each input bundle
     * is built.
     */
    fun create(iotDevice: IoTDevice): ActivityResultContract<SelectSoundParams, SelectSoundResult?> {
      return SelectSoundContract("SelectSoundActivity.result_sound_key") { params: SelectSoundParams ->
        bundleOf(
          "SelectSoundActivity.iot_device_key" to iotDevice.toParcelable(),
          "SelectSoundActivity.sound_params_key" to params
        )
      }
    }
  }
}
