/*
 * Hosts the Whisper connection flow for an optional IoT device: the intent extras supply the
 * device and an open-lamp flag, the device parameterises WhisperSetupViewModel, and the screen
 * redraws each time the view model's state flow emits. Depending on the connection state it shows
 * a device picker, a failure page with retry, a display-only search screen or, once connected, a
 * two-step navigation graph. That graph goes from searching to a connect screen keyed by the
 * chosen Whisper's name and MAC address. Continuing there starts WhisperOnboardingActivity and
 * finishes this activity, while Route derives both the navigation patterns and the concrete routes
 * from Uri builders.
 */
package com.lornerel.rest.feature.peripheral

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.ui.button.Cloud9Button
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import di.LocalKoinScopeProvider
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.extensions.orEmpty
import app.extensions.requiredBooleanExtra
import app.image.LazyImage
import app.routine4.IoTDevice
import domain.mapping.toParcelable
import org.koin.core.parameter.parametersOf
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.resolve
import app.theme.heading
import app.composables.navigation.viewModelComposable
import app.composables2.Cloud9ScreenScaffold
import app.composables2.appRoot
import app.theme.Cloud9Theme
import theme.body
import theme.subtitle
import feature.peripheral.WhisperSearchScreen
import app.peripheral.calibration.ScanWhisperViewModel
import app.peripheral.calibration.WhisperSetupViewModel
import app.peripheral.calibration.WhisperSetupViewModel.ConnectionUiState

class ConnectWhisperActivity : RHBActivity() {

    /**
     * The keys written here, Device and OpenLampAtEnd, must match the ones read by the device and
     * openLampAtEnd properties below; a null device is stored as a null parcelable.
     */
    companion object Launcher {

        // Build an Intent for the given Activity and with the given parameters.
        fun createIntent(context: Context, ioTDevice: IoTDevice?, openLampWhenDone: Boolean = false): Intent =
            Intent(context, ConnectWhisperActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "Device" to ioTDevice?.toParcelable(),
                        "OpenLampAtEnd" to openLampWhenDone,
                    ),
                )
            }
    }

    /**
     * Read once, on first use: Android 13 (TIRAMISU) and later use the typed getParcelable
     * overload, and earlier releases use the deprecated untyped one, which the Suppress covers. A
     * missing Device extra gives null.
     */
    @Suppress("DEPRECATION")
    private val device: IoTDeviceParcelable? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.extras.orEmpty().getParcelable("Device", IoTDeviceParcelable::class.java)
        } else {
            intent?.extras.orEmpty().getParcelable("Device")
        }
    }
    /**
     * createIntent always writes this extra, with false as the default, so launches built through
     * Launcher supply it.
     */
    private val openLampAtEnd: Boolean by requiredBooleanExtra("OpenLampAtEnd")

    /**
     * Creating the view model reads device, so the extras are parsed at that point; a null device
     * is passed through as the parameter.
     */
    private val viewModel: WhisperSetupViewModel by viewModel { parametersOf(device) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // state is nullable, and until it holds a value nothing is drawn inside appRoot.
            val uiState by viewModel.state.collectAsState()
            // Prefer the scope of the current state, else the one provided by the composition.
            val scopeProvider = uiState?.scope?.let { scope -> { scope } } ?: LocalKoinScopeProvider.current
            // The provider is recomputed on each state emission, so a scope that appears in a
            // later state replaces the composition's provider.
            appRoot(scope = scopeProvider) {
                // A null state, or a connection state outside the four cases below, renders
                // nothing. The Connecting branch reuses the search screen, fixed at ScanComplete
                // with empty callbacks, so it only displays and ignores taps.
                uiState?.let { currentState ->
                    when (currentState.connectedState) {
                        is ConnectionUiState.Success -> SetupWhisper()

                        is ConnectionUiState.Failed -> DeviceConnectionFailure(
                            currentState.connectedState.title, currentState.connectedState.image,
                            currentState.connectedState.body, onRetry = { viewModel.retry() },
                        )

                        is ConnectionUiState.NoDeviceYetSelected -> SelectRestoreV4Device(
                            StringSource.fromResource(R.string.choose_a_restore),
                            StringSource.fromResource(R.string.tap_restore_to_connect_to),
                            currentState.connectedState.devices,
                        )

                        is ConnectionUiState.Connecting -> WhisperSearchScreen(
                            state = ScanWhisperViewModel.ScanState.ScanComplete,
                            retryScan = {},
                            connectDevice = { _, _ -> },
                        )

                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Lists the selectable devices below a centred title and subtitle in a scrollable column. Each
     * row splits its width one to two between icon and name, and a row reacts to taps only when
     * its option is enabled, calling that option's own onClick.
     */
    @Composable
    private fun SelectRestoreV4Device(
        title: StringSource,
        subtitle: StringSource,
        devices: List<ConnectionUiState.NoDeviceYetSelected.Option>,
    ) {
        Cloud9ScreenScaffold(showBackButton = true) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            ) {
                Text(
                    text = title.resolve(),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 27.dp, vertical = 10.dp),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.heading,
                )
                Text(
                    text = subtitle.resolve(),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 27.dp),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.subtitle,
                )
                Spacer(Modifier.height(27.dp))
                devices.forEach { device ->
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable(enabled = device.enabled, onClick = device.onClick),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        LazyImage(device.icon, null, Modifier.weight(1f))
                        Box(
                            modifier = Modifier.weight(2f).padding(vertical = 44.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = device.name.resolve(), style = Cloud9Theme.typography.body)
                        }
                    }
                }
            }
        }
    }

    /**
     * Failure page with a title, a 200 dp image, the body text and a full-width retry button. The
     * two equally weighted spacers, each at least 16 dp tall, share any leftover height between
     * the gaps above and below the body.
     */
    @Composable
    private fun DeviceConnectionFailure(
        title: StringSource,
        image: ImageSource,
        body: StringSource,
        onRetry: () -> Unit,
    ) {
        Cloud9ScreenScaffold(showBackButton = true) {
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title.resolve(),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.heading,
                )
                LazyImage(image, null, Modifier.size(200.dp))
                Spacer(Modifier.heightIn(min = 16.dp).weight(1f))
                Text(text = body.resolve(), style = Cloud9Theme.typography.body)
                Spacer(Modifier.heightIn(min = 16.dp).weight(1f))
                Cloud9Button(
                    onRetry,
                    StringSource.fromResource(R.string.try_again),
                    Modifier.fillMaxWidth().padding(bottom = 16.dp),
                )
            }
        }
    }

    /**
     * Shown once connected. The nav controller is remembered so its back stack survives
     * recomposition, and the graph starts at the search route.
     */
    @Composable
    private fun SetupWhisper() {
        val navController = rememberNavController()
        NavHost(
            navController = navController,
            startDestination = Route.SearchRoute.toRouteString(),
            modifier = Modifier.fillMaxSize(),
        ) {
            searchRoute(navController)
            connectRoute()
        }
    }

    /**
     * Both arguments are declared as non-null strings, matching the {name} and {whisper_mac}
     * placeholders in ConnectRoute.route.
     */
    private fun NavGraphBuilder.connectRoute() {
        viewModelComposable(
            route = Route.ConnectRoute.route,
            arguments = listOf(
                navArgument("whisper_mac") {
                    nullable = false
                    type = NavType.StringType
                },
                navArgument("name") {
                    nullable = false
                    type = NavType.StringType
                },
            ),
        ) { navBackStackEntry ->
            val arguments = requireNotNull(navBackStackEntry.arguments) {
                "arguments required to the connect whisper route"
            }
            // Values are URI-decoded because createRoute puts them into the route in encoded form.
            // The list order, name then MAC, decides which value each destructured name receives.
            val (whisperName, whisperMac) = listOf(
                Uri.decode(requireNotNull(arguments.getString("name")) { "Whisper name is required!" }),
                Uri.decode(requireNotNull(arguments.getString("whisper_mac")) { "Whisper mac address is required!" }),
            )
            // Read during composition, because the click callback runs outside composition and
            // cannot read composition locals.
            val scopeProvider = LocalKoinScopeProvider.current
            // Continuing needs a scope from the provider, and requireNotNull throws
            // IllegalArgumentException without one. It takes the IoTDevice from that scope, starts
            // onboarding with the name, MAC and open-lamp flag, and finishes so Back does not
            // return here.
            WhisperConnectScreen(
                whisperName, whisperMac,
                onContinuePressed = {
                    val scope = requireNotNull(scopeProvider?.invoke())
                    val ioTDevice = scope.get<IoTDevice>()
                    startActivity(
                        WhisperOnboardingActivity.createIntent(
                            this@ConnectWhisperActivity, ioTDevice, whisperName, whisperMac, openLampAtEnd,
                        ),
                    )
                    finish()
                },
            )
        }
    }

    /**
     * The search screen reports the MAC first and the name second, and createRoute takes them the
     * other way round. If a connect entry is already on the back stack, popUpTo removes it and
     * everything above it before the new one is pushed, so repeated picks leave only one.
     */
    private fun NavGraphBuilder.searchRoute(navController: NavHostController) {
        viewModelComposable(route = Route.SearchRoute.route) {
            WhisperSearchScreen(connectDevice = { whisperMacAddress, whisperName ->
                navController.navigate(Route.ConnectRoute.createRoute(whisperName, whisperMacAddress)) {
                    popUpTo(Route.ConnectRoute.route) { inclusive = true }
                }
            })
        }
    }

    /**
     * The private constructor of this sealed class keeps ConnectRoute and SearchRoute as the only
     * routes. Each supplies a Uri, and the navigation pattern is derived from it once, lazily.
     */
    private sealed class Route private constructor() {

        protected abstract val uri: Uri

        // Return Route string from Uri
        val route: String by lazy { uri.toRoute() }

        /**
         * Joins the path with the decoded query, so URI-escaped braces come back as literal
         * placeholders. For ConnectRoute the result is the connect path followed by
         * ?name={name}&whisper_mac={whisper_mac}.
         */
        private fun Uri.toRoute(): String = path + (query?.let { "?$it" } ?: "")

        object ConnectRoute : Route() {

            // Built from the literal placeholders, so the same builder serves both the pattern and
            // the concrete routes.
            override val uri: Uri = buildUri("{name}", "{whisper_mac}")

            private fun buildUri(whisperName: String, whisperMacAddress: String): Uri =
                Uri.Builder()
                    .appendPath("connect")
                    .appendQueryParameter("name", whisperName)
                    .appendQueryParameter("whisper_mac", whisperMacAddress)
                    .build()

            // Uses toString, the encoded form, so a name such as My Lamp appears as My%20Lamp and
            // reserved characters such as & cannot split the query; connectRoute decodes the
            // values again.
            fun createRoute(whisperName: String, whisperMacAddress: String): String =
                buildUri(whisperName, whisperMacAddress).toString()
        }

        object SearchRoute : Route() {

            /**
             * Has no query, so its route is just the search path, and toRouteString returns that
             * same value.
             */
            override val uri: Uri = Uri.Builder().appendPath("search").build()

            fun toRouteString(): String = route
        }
    }
}
