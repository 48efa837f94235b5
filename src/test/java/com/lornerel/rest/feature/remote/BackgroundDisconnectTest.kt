package com.lornerel.rest.feature.remote

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.device.connectivity.CyvoBexDeviceManager
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitIntent
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.idle
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.feature.remote.kid.KidRemoteActivity
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import com.lornerel.rest.waitFor
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.iot.IotCloud
import stubs.iot.IotDevice

/**
 * The app in the background: RHBApplication's connection manager (RHBDevicesManager) hears the process stop and, once
 * the keep-alive the remote config gives has run out with the app still not in the foreground, closes the app's MQTT
 * connection to the cloud; back in the foreground, the device's remote reconnects (on the network the phone reports) and
 * reads the device's shadow again, on each trip: a Rest+ remote (device-bound) and a kid remote (on its device's scope).
 * A device read offline closes its remote for Home. Back without the network (the phone lost its Wi-Fi and the member,
 * sent to the phone's network settings by the network-error prompt, came back without it), the kid remote can't
 * reconnect and shows that prompt again.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundDisconnectTest {
    companion object {
        private lateinit var cloud: IotCloud
        private const val KEEP_ALIVE = "an_mqtt_bg_keepalive_duration"

        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish(KEEP_ALIVE, "0"); StandIns.stop(); cloud.stop() }
    }

    /** The process importance Android gives the app, as ActivityManager reports it. */
    private fun importance(value: Int) {
        val activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(activityManager).setProcesses(listOf(RunningAppProcessInfo().apply { pid = Process.myPid(); importance = value }))
    }

    private val process get() = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    private val appClient = { cloud.connectedClients().any { it.startsWith("android_") } }

    /** A device of the member's, named [name] and on the cloud as [thing] with its [reported] state. */
    private fun addDevice(product: Product, mac: String, name: String, thing: String, reported: String): IotDevice {
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(product, mac, "2").blockingGet()
        devices.registerDevice(product, mac).blockingGet()
        devices.renameDevice(product, mac, name).blockingGet()
        return cloud.addDevice(thing, thing.substringBefore('-'), reported)
    }

    /**
     * Tapped on Home, the device named [name] is connected and its remote (of [type]) opens; a Home that a closed remote
     * starts meanwhile is passed over.
     */
    private fun <T : Activity> openRemote(home: Activity, name: String, type: Class<T>): ActivityController<T> {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        click(home, name)
        val opened = awaitIntent({ shadowOf(home).nextStartedActivity }) { it.component?.className == type.name }
        return Robolectric.buildActivity(type, opened).setup()
    }

    /**
     * Whether the remote's "Connecting" dialog, shown while it reconnects, is gone: a user waits for it before leaving
     * again (a reconnection left unheard by a stopped remote keeps the next return at "Connecting").
     */
    private fun reconnected(remote: ActivityController<*>) =
        (remote.get() as FragmentActivity).supportFragmentManager.findFragmentByTag("client_status_dialog") == null

    private fun managerOf(mac: String) =
        GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope.get<NightlightDeviceManager<*>>()

    /**
     * To the background, as Android takes it (the activities stop, the process drops its importance and stops), until
     * the app's connection closes; meanwhile the device does [whileAway], which the app, away from the cloud, can't
     * hear. Then back to the foreground, where Android restarts the stopped remote (a plain start would leave it marked
     * stopped, and the next trip's stop would then leave it started, reconnecting while the app is away).
     */
    private fun trip(remote: ActivityController<*>, whileAway: () -> Unit) {
        remote.pause().stop()
        importance(RunningAppProcessInfo.IMPORTANCE_CACHED)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        awaitTrue { !appClient() }
        whileAway()
        idle()
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        remote.restart().resume()
    }

    /**
     * Back in the foreground with the device offline: the remote reconnects, reads it offline and closes for Home (and
     * its device's scope); Android then destroys the finished remote, which the controller does only when told.
     */
    private fun offlineTrip(remote: ActivityController<*>, manager: NightlightDeviceManager<*>, device: IotDevice) {
        trip(remote) { device.disconnect() }
        awaitTrue { appClient() && manager.state.isConnected == false && remote.get().isFinishing }
        assertTrue(generateSequence { shadowOf(remote.get()).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name })
        remote.pause().stop().destroy()
    }

    @Test
    fun theCloudConnectionClosesInTheBackgroundAndComesBackInTheForeground() {
        // A signed-in member keeps the connection for the keep-alive the console publishes (1 s here) once backgrounded.
        FirebaseRemoteConfig.publish(KEEP_ALIVE, "1")
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val restPlus = addDevice(Product.REST_PLUS, "A1:B2:C3:D4:E5:22", "Nursery", "cyvoBex-a1b2c3d4e522",
            """{"deviceInfo":{"f":"3.1.0","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true}""")
        // A riot whose programs were migrated to routines (as the migration screen does), so it opens the kid remote.
        val riot = addDevice(Product.RIOT, "A1:B2:C3:D4:E5:23", "Playroom", "riot-a1b2c3d4e523",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"remote","step":0,"color":{"id":202,"i":16384},"sound":{"id":101,"v":16384}}}""")
        runBlocking { GlobalContext.get().get<RoutineService>().convertRoutines(DeviceToMigrate(Product.RIOT.id, "A1:B2:C3:D4:E5:23", false)) }
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The phone's Wi-Fi, as Android announces it to a default-network callback.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach(shadowOf(it)::addCapability) }
        val network = ShadowNetwork.newInstance(1)
        val networkCallbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, wifi) }

        // The Rest+ remote. Away, the device drops off and comes back online at another volume: back in the foreground
        // the remote reconnects and reads it, and its volume bar follows.
        val remote = openRemote(home, "Nursery", CyvoBexRemoteActivity::class.java)
        val manager = managerOf("A1:B2:C3:D4:E5:22") as CyvoBexDeviceManager
        awaitTrue { appClient() && manager.state.isConnected == true && remote.get().title == "Nursery" }
        val volumeBar = { remote.get().findViewById<HBSeekBar>(R.id.volumeSeekBar)!!.getProgress() }
        val before = volumeBar()
        trip(remote) { restPlus.disconnect(); restPlus.reconnect("""{"a":{"v":40000}}""") }
        awaitTrue { appClient() && manager.state.isConnected == true && manager.state.volume == 40000 && reconnected(remote) }
        awaitTrue { volumeBar() > before }
        // A second trip, with the device offline: a new outage gets its own attempt, which reads it offline.
        offlineTrip(remote, manager, restPlus)

        // The kid remote, on its device's scope, reconnects the same way: the mini player follows the rain it plays.
        val kid = openRemote(home, "Playroom", KidRemoteActivity::class.java)
        val riotManager = managerOf("A1:B2:C3:D4:E5:23")
        awaitTrue { appClient() && riotManager.state.isConnected == true }
        awaitShown(kid.get()) { lines -> lines.any { it.trim() == "Ocean" } }
        trip(kid) { riot.disconnect(); riot.reconnect("""{"current":{"sound":{"id":102,"v":30000}}}""") }
        awaitTrue { appClient() && riotManager.state.isConnected == true && riotManager.state.volume == 30000 && reconnected(kid) }
        awaitShown(kid.get()) { lines -> lines.any { it.trim() == "Rain" } }
        offlineTrip(kid, riotManager, riot)

        // Back online, the kid remote opens again. The phone then loses its Wi-Fi: the network-error prompt shows, and the
        // member taps its "Network settings". Back from the phone's settings with the Wi-Fi still off (the app's connection
        // closed meanwhile), the remote can't reconnect and, once the network has stayed down 5 s, shows the prompt again.
        riot.reconnect("{}")
        val kidAgain = openRemote(home, "Playroom", KidRemoteActivity::class.java)
        awaitTrue { appClient() && managerOf("A1:B2:C3:D4:E5:23").state.isConnected == true }
        awaitShown(kidAgain.get()) { lines -> lines.any { it.trim() == "Rain" } }
        val message = app.getString(R.string.active_network_disconnected_message)
        val prompt = { ShadowDialog.getShownDialogs().any { d -> d.isShowing && composeNodes(d.window!!.decorView).any { message in it.texts() } } }
        networkCallbacks.forEach { it.onLost(network) }
        click(kidAgain.get(), app.getString(R.string.network_settings))
        awaitIntent({ shadowOf(app).nextStartedActivity }) { it.action == Settings.ACTION_WIRELESS_SETTINGS }
        awaitTrue { !prompt() }
        trip(kidAgain) {}
        waitFor(kidAgain.get()) { all -> all.firstOrNull { message in it.texts() } }
    }
}
