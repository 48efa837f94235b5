/*
 * Hosts a sleep quiz flow for one IoT device inside a navigation host, reading the device from the
 * launching intent. The companion builds either a single intent or a whole back stack of home,
 * remote, hardware onboarding and quiz screens. The device sets up the IoT scope, the scoped view
 * model and the start arguments of the nav graph. The NavHostFragment is created once and reused,
 * or found again after recreation. Inset listeners pad the toolbar below the status bar and keep
 * the content clear of the system bars.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.app.TaskStackBuilder
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment
import co.vallenor.android.utils.consume
import co.vallenor.android.utils.makeFullScreenBehindStatusBar
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.requireIntentParcelable
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.connectivity.iot.ScopedIotDeviceBoundActivity
import com.lornerel.rest.databinding.ActivitySleepQuizBinding
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.onboarding.HardwareOnboardingActivity
import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper
import com.lornerel.rest.feature.personalization.PersonalizationFragmentArgs
import com.lornerel.rest.feature.remote.makeRemoteIntent
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import org.jetbrains.anko.intentFor

class SleepQuizActivity : ScopedIotDeviceBoundActivity() {

  companion object {
    private const val TAG = "SleepQuizActivity"
    private const val EXTRA_IOT_DEVICE = "$TAG.extra.iot_device"

    fun Context.makeSleepQuizIntent(ioTDevice: IoTDevice): Intent =
        intentFor<SleepQuizActivity>(EXTRA_IOT_DEVICE to ioTDevice)

    /**
     * Starts the four intents as one task in the order they are added, so the quiz is on top and
     * back walks through onboarding, remote, then home.
     */
    fun launchSleepQuiz(context: Context, ioTDevice: IoTDevice) {
      val taskBuilder = TaskStackBuilder.create(context).apply {
        addNextIntent(HomeActivity.makeIntent(context))
        addNextIntent(makeRemoteIntent(context, ioTDevice))
        addNextIntent(
          HardwareOnboardingActivity.makeHWOnboardingIntent(
            context,
            ioTDevice.macAddress,
            HardwareOnboardingHelper.HardwareOnboardingType.RIOT_TAP_HW_ONBOARDING,
            HardwareOnboardingHelper.Source.ONBOARDING_FLOW,
          )
        )
        val intent = Intent(context, SleepQuizActivity::class.java)
          .putExtras(
            bundleOf(
              EXTRA_IOT_DEVICE to ioTDevice,
            ),
          )
        addNextIntent(intent)
      }
      taskBuilder.startActivities()
    }
  }

  private val binding by viewBinding(ActivitySleepQuizBinding::inflate)
  private val iotDevice: IoTDevice by requireIntentParcelable<IoTDevice>(EXTRA_IOT_DEVICE)
  private val viewModel: SleepQuizViewModel by scopedViewModel()

  /**
   * Lazy, so the scope is built from the intent extra only on first access.
   */
  override val iotDeviceScope: IoTDeviceScope by lazy { iotDevice.createScopeFor() }
  override val toolbar: Toolbar get() = binding.toolbarInclude.toolbar
  override val displayHomeAsUpEnabled: Boolean = true

  /**
   * If the fragment manager already holds a NavHostFragment, such as one restored after
   * recreation, that one is returned and no second one is created.
   */
  private val navHostFragment: NavHostFragment by lazy {
    (supportFragmentManager.findFragmentById(R.id.navHostFragment) as? NavHostFragment)
      ?.let { return@lazy it }
    // Start arguments for the intro screen: the device, its title and subtitle, a null, true, then
    // the personalization destination id with its own argument bundle (transition enabled, toolbar
    // shown).
    val sleepQuizIntroArgs = SleepQuizAnimatedFragmentArgs(
      iotDevice,
      getString(R.string.sleep_quiz_intro_title),
      getString(R.string.sleep_quiz_intro_subtitle),
      null,
      true,
      R.id.personalizationFragment,
      PersonalizationFragmentArgs(
        iotDevice = iotDevice,
        sleepQuizIntroTransitionEnabled = true,
        showToolbar = true
      )
        .toBundle(),
    )

    NavHostFragment.create(R.navigation.sleep_quiz_nav_graph, sleepQuizIntroArgs.toBundle())
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The fragment is added only on first creation. After recreation the fragment manager restores
    // it, and replacing it again would throw away its navigation state.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .replace(R.id.navHostFragment, navHostFragment)
        .setPrimaryNavigationFragment(navHostFragment)
        .commit()
    }
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    window.makeFullScreenBehindStatusBar()
    ViewCompat.setOnApplyWindowInsetsListener(binding.toolbarInclude.appBarLayout) { view, insets ->
      view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
      insets
    }
    ViewCompat.setOnApplyWindowInsetsListener(binding.navHostFragment) { view, insets ->
      val bottomInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
      val lp = view.layoutParams as ViewGroup.MarginLayoutParams
      // Left, right and bottom margins keep the nav content clear of the navigation bars. The top
      // stays 0 because the app bar already takes the status bar inset.
      lp.setMargins(bottomInsets.left, 0, bottomInsets.right, bottomInsets.bottom)
      view.layoutParams = lp
      insets
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> consume {
        // navigateUp returns false at the graph's start destination, so the activity finishes and
        // the previous activity in the task shows.
        if (!navHostFragment.navController.navigateUp()) {
          finish()
        }
      }
      else -> super.onOptionsItemSelected(item)
    }
  }
}
