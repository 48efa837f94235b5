package com.lornerel.rest.feature.remote

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.device.connectivity.CyvoBexDeviceManager
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.idle
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.startFollowing
import connectivity.iot.NightlightDeviceManager
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.iot.IotCloud

/**
 * The app in the background: RHBApplication's connection manager (RHBDevicesManager) hears the process stop and, once
 * the keep-alive the remote config gives has run out with the app still not in the foreground, closes the app's MQTT
 * connection to the cloud; back in the foreground, the device's remote reconnects (on the network the phone reports) and
 * reads the device's shadow again.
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

    @Test
    fun theCloudConnectionClosesInTheBackgroundAndComesBackInTheForeground() {
        // A signed-in member keeps the connection for the keep-alive the console publishes (1 s here) once backgrounded.
        FirebaseRemoteConfig.publish(KEEP_ALIVE, "1")
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:22"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.REST_PLUS, mac, "2").blockingGet()
        devices.registerDevice(Product.REST_PLUS, mac).blockingGet()
        devices.renameDevice(Product.REST_PLUS, mac, "Nursery").blockingGet()
        val device = cloud.addDevice("cyvoBex-a1b2c3d4e522", "cyvoBex",
            """{"deviceInfo":{"f":"3.1.0","b":100},"c":{"r":0,"g":0,"b":0,"i":32768,"W":true,"R":false},"a":{"t":0,"v":20000},"isPowered":true}""")
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // Tapped on Home, the device is connected and its remote opens.
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The phone's Wi-Fi, as Android announces it to a default-network callback.
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach(shadowOf(it)::addCapability) }
        val network = ShadowNetwork.newInstance(1)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, wifi) }
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val remote = Robolectric.buildActivity(CyvoBexRemoteActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>() as CyvoBexDeviceManager
        awaitTrue { manager.state.isConnected == true && remote.get().title == "Nursery" }
        val appClient = { cloud.connectedClients().any { it.startsWith("android_") } }
        awaitTrue(appClient)

        // To the background, as Android takes it: the activities stop, the process drops its importance and stops.
        remote.pause().stop()
        importance(RunningAppProcessInfo.IMPORTANCE_CACHED)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        awaitTrue { !appClient() }
        // Meanwhile the device goes offline, which the app, away from the cloud, can't hear.
        device.disconnect()
        idle()
        assertTrue(manager.state.isConnected == true)

        // Back to the foreground: the remote reconnects and reads the device's state again: offline now.
        importance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        remote.start().resume()
        awaitTrue { appClient() && manager.state.isConnected == false }
    }
}
