/*
 * Receives a deep link, passes its URI to DeepLinkingViewModel and reacts to each DeepLinkRedirect
 * the view model emits. The Compose content shows a device chooser for ChooseDevice, and the
 * auto-connect screen while the redirect is pending or about to navigate. A separate collector,
 * bound to the STARTED state, does the navigation for InAppDeepLinkRedirect and NewTaskStack and
 * then finishes this activity. The injected IdleLock is held while that screen is shown and during
 * navigation, until another activity of the app has started.
 */
package com.lornerel.rest.base.deeplink

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.core.app.TaskStackBuilder
import appbar.BackNavigationIcon
import autoconnect.composables.autoConnectScreen
import com.lornerel.rest.ActivityLifecycleListener
import com.lornerel.rest.R
import com.lornerel.rest.base.deeplink.DeepLinkingViewModel.DeepLinkRedirect
import com.lornerel.rest.feature.home.HomeActivity
import app.composables2.appRoot
import app.home.composables.DeviceListItem
import app.image.LazyIcon
import idling.IdleLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.platform.enableEdgeToEdge
import app.ui5.ImageSource
import app.ui5.StringSource
import app.theme.body
import app.theme.Cloud9Theme
import app.bottomnav.Cloud9TopAppBar

class RHBDeepLinkingActivity : ComponentActivity() {

    /**
     * The view model is created lazily, with the launching intent's data URI as its Koin
     * parameter; that URI is null when the intent carries no data.
     */
    private val viewModel by viewModel<DeepLinkingViewModel> {
        val uri = intent.data
        parametersOf(uri)
    }
    private val idlingResource: IdleLock by inject()

    @Composable
    private fun ChooseDeviceScreen(deepLinkRedirect: DeepLinkRedirect.ChooseDevice) {
        Column(
            modifier = Modifier.systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Cloud9TopAppBar(
                title = {},
                navigationIcon = {
                    val context = LocalContext.current
                    BackNavigationIcon {
                        // Back does not simply finish. It launches HomeActivity together with its
                        // parent stack, so leaving this screen opens the home screen before this
                        // activity is closed.
                        TaskStackBuilder.create(context)
                            .addNextIntentWithParentStack(HomeActivity.makeIntent(context))
                            .startActivities(null)
                        finish()
                    }
                },
            )

            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                deepLinkRedirect.devices.forEach { device ->
                    DeviceListItem(
                        title = device.title,
                        image = device.image,
                        enabled = device.enabled,
                        action = device.action,
                    )
                }
            }
            if (deepLinkRedirect.noMatchingDevices) NoMatchingDevicesInfo()
        }
    }

    @Composable
    private fun NoMatchingDevicesInfo() {
        val message = stringResource(R.string.it_looks_like_you_have_no_matching_devices)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp)
                .background(Cloud9Theme.colors.secondaryBackground, RoundedCornerShape(5.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(
                16.dp,
                Alignment.Start,
            ),
        ) {
            LazyIcon(
                source = ImageSource.fromResource(
                    R.drawable.ic_warning_white_24,
                    description = StringSource.fromResource(R.string.warning_icon),
                ),
                modifier = Modifier.size(20.dp),
            )
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                style = Cloud9Theme.typography.body,
            )
        }
    }

    // Keeps the idling resource busy until another activity of the app has started.
    private fun registerLifecycleCallback() {
        // The lock is taken before the callback is installed. This means it is already held when
        // the target activity starts.
        idlingResource.registerIfVoid()
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleListener {

            override fun onActivityStarted(activity: Activity) {
                // The callback also fires when this activity itself starts, so that event is
                // ignored. The first other activity to start releases the lock, and the callback
                // then removes itself so it runs only once.
                if (activity != this@RHBDeepLinkingActivity) {
                    idlingResource.unregisterIfRegistered()
                    application.unregisterActivityLifecycleCallbacks(this)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window.enableEdgeToEdge()
        setContent {
            appRoot {
                // Pending is the value shown until the flow emits its first redirect.
                val deepLinkRedirect by viewModel.deepLinkRedirect.collectAsState(
                    DeepLinkRedirect.Pending,
                )
                // deepLinkRedirect is a delegated property, so it is not smart-cast, and the
                // ChooseDevice branch needs an explicit cast.
                when (deepLinkRedirect) {
                    is DeepLinkRedirect.ChooseDevice -> ChooseDeviceScreen(
                        deepLinkRedirect as DeepLinkRedirect.ChooseDevice,
                    )
                    is DeepLinkRedirect.InAppDeepLinkRedirect,
                    is DeepLinkRedirect.NewTaskStack,
                    DeepLinkRedirect.Pending -> {
                        // Keyed on Unit, the lock is held for as long as this branch stays in
                        // composition. When the state switches to ChooseDevice, the effect is
                        // disposed and the lock is released.
                        DisposableEffect(Unit) {
                            idlingResource.registerIfVoid()
                            onDispose {
                                idlingResource.unregisterIfRegistered()
                            }
                        }
                        autoConnectScreen()
                    }
                    else -> Unit
                }
            }
        }

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED. It is cancelled on stop
            // and restarted on the next start. collectLatest drops the handling of an older
            // redirect when a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.deepLinkRedirect.collectLatest { deepLinkRedirect: DeepLinkRedirect ->
                    when (deepLinkRedirect) {
                        is DeepLinkRedirect.ChooseDevice -> Unit
                        is DeepLinkRedirect.Pending -> Unit
                        is DeepLinkRedirect.InAppDeepLinkRedirect -> {
                            // The callback is registered before startActivity so that the target
                            // activity's started event cannot be missed.
                            registerLifecycleCallback()
                            startActivity(deepLinkRedirect.intent)
                            finish()
                        }
                        is DeepLinkRedirect.NewTaskStack -> {
                            registerLifecycleCallback()
                            // Every activity in the prepared stack is launched. finish then
                            // removes this activity, so Back does not return to it.
                            deepLinkRedirect.taskStackBuilder.startActivities()
                            finish()
                        }
                    }
                }
            }
        }

        // The tapped URI is logged remotely only when the intent carries data.
        val data = intent.data
        if (data != null) {
            Logger.logInfo(
                remoteLog = true,
                properties = mapOf("uri" to data),
            ) { "Deeplink Tapped" }
        }
    }
}
