/*
 * Hosts the Restore remote's three tabs in one container and wires the mini player's controls to
 * RestoreRemoteViewModel. The device is read lazily from the intent. Its MAC address names the
 * IoTDeviceScope and is also the parameter of the view model resolved in that scope. Every tab
 * change goes through showTab, which replaces the container's fragment unless the requested tag is
 * already shown. The unread message count drives the badge on the bottom navigation.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Build
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.di2.IoTDeviceScope
import app.routine4.IoTDevice
import co.vallenor.rest.domain.Product
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lornerel.rest.R
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.databinding.ActivityRestoreRemoteBinding
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.messageCenter.updateMessagesBadge
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import app.extensions.orEmpty
import org.koin.core.parameter.parametersOf
import ui.player.MiniPlayerActivity
import zaltelio.Callback2

/**
 * The Restore remote, for the device passed by IoTDeviceIntentFactory under [EXTRA_IOT_DEVICE]:
 * its bottom navigation switches between the routine screen ([RoutineFragment]), the library
 * ([ExploreFragment]) and the messages ([MessagesFragment]); its mini player shows what the device
 * plays and opens the player sheet ([RestoreRemoteBottomSheet]).
 */
class RestoreRemoteActivity : MiniPlayerActivity(), Callback2 {

    // The device is required; a missing extra is a programming error.
    override val iotDevice: IoTDevice by lazy {
        val extras = intent?.extras.orEmpty()
        // API 33 and later use the typed getParcelable; older versions fall back to the deprecated
        // untyped call.
        val parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras.getParcelable(EXTRA_IOT_DEVICE, IoTDeviceParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelable<IoTDeviceParcelable>(EXTRA_IOT_DEVICE)
        }
        requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" }
    }

    private val deviceScope by lazy { IoTDeviceScope(iotDevice.macAddress) }

    override val viewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(iotDevice.macAddress) }
    )

    private val binding by viewBinding(ActivityRestoreRemoteBinding::inflate)

    override val toolbar: Toolbar
        get() = binding.toolbar

    /**
     * Each known item returns showTab's true, so it is drawn as selected. Any other item returns
     * false and the selection stays.
     */
    private val onNavItemSelected = BottomNavigationView.OnNavigationItemSelectedListener { menuItem ->
        when (menuItem.itemId) {
            R.id.menu_item_home -> showTab("RoutineFragment") { RoutineFragment.newInstance(iotDevice.macAddress) }
            R.id.menu_item_explore -> showTab("ExploreFragment") { ExploreFragment.newInstance(iotDevice) }
            R.id.menu_item_messages -> showTab("MessagesFragment") {
                MessagesFragment.newInstance(iotDevice.macAddress, Product.RESTORE)
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMiniPlayerView(binding.miniPlayerView)
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(onNavItemSelected)
        // Observed with the activity as lifecycle owner, so the badge follows the count while the
        // activity is active.
        viewModel.unreadMessageCount.observe(this) { binding.bottomNavigationView.updateMessagesBadge(it) }
        // On recreation the fragment manager restores the shown tab itself.
        if (savedInstanceState == null) {
            showTab("RoutineFragment") { RoutineFragment.newInstance(iotDevice.macAddress) }
        }
    }

    // Reselecting the shown tab keeps its fragment.
    private fun showTab(tag: String, create: () -> Fragment): Boolean {
        // Compares tags only. A new fragment is created through create only when the container is
        // empty or holds a different tab.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.tag != tag) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, create(), tag)
                .commit()
        }
        // Always true, so the bottom navigation accepts the selection even when the tab was
        // already shown.
        return true
    }

    override fun onSkipTrackClick() {
        viewModel.playNextStep()
    }

    override fun onStopPlaybackClick() {
        viewModel.stop()
    }

    override fun onLaunchLargePlayerClick() {
        // Each tap shows a new bottom sheet under the same tag.
        RestoreRemoteBottomSheet.newInstance(iotDevice.macAddress)
            .show(supportFragmentManager, "RestoreBottomSheet")
    }

    /** The messages' empty inbox sends the user to the library. */
    override fun onComplete() {
        // Setting selectedItemId runs onNavItemSelected, so the explore tab opens just as if it
        // had been tapped.
        binding.bottomNavigationView.selectedItemId = R.id.menu_item_explore
    }

    companion object {
        const val EXTRA_IOT_DEVICE = "RestoreRemoteActivity.extra.iot_device"
    }
}
