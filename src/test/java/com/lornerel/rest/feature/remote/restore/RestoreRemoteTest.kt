package com.lornerel.rest.feature.remote.restore

import android.view.View
import android.widget.TextView
import app.device.connectivity.RHBRestoreDeviceManager
import app.iot.IoTDeviceScopeRegistry
import app.trigger.TriggerType
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.awaitShown
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.ui.MiniPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import device.state.NightlightDeviceState
import androidx.fragment.app.FragmentActivity
import connectivity.iot.NightlightDeviceManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * A member's classic adult device over the IoT cloud: tapped on Home, the app connects and pulls the restore shadow,
 * finds the device online and opens its remote, whose mini player shows what the device plays; tapped, it opens the
 * player sheet, which raises the light and the sound and stops the device, and each change is what the device then
 * reports and what the app's state and the sheet show; the bottom navigation switches the remote's tabs.
 */
@RunWith(RobolectricTestRunner::class)
class RestoreRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theRemoteSetsLightAndSoundAndTurnsTheDeviceOff() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:22"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE, mac).blockingGet()
        devices.renameDevice(Product.RESTORE, mac, "Bedroom").blockingGet()
        // The device on the cloud, playing a colour at half brightness and a sound at a quarter volume.
        val device = cloud.addDevice("restore-a1b2c3d4e522", "restore",
            """{"deviceInfo":{"f":"5.1.40","b":100},"content":{"playing":"remote","step":0,"routineId":0,"alarmIds":[]},"color":{"id":201,"i":32768,"enabled":true},"sound":{"id":101,"v":16384,"enabled":true},"alarmsDisabled":false}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Bedroom")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(RestoreRemoteActivity::class.java.name, opened.component?.className)
        val remote: FragmentActivity = Robolectric.buildActivity(RestoreRemoteActivity::class.java, opened).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!
            .scope.get<NightlightDeviceManager<*>>() as RHBRestoreDeviceManager
        val state: () -> NightlightDeviceState = { manager.state }
        assertEquals(true, state().isConnected)
        assertEquals("5.1.40", state().firmware)
        awaitTrue { remote.supportFragmentManager.findFragmentByTag("RoutineFragment")?.isResumed == true }

        // The mini player shows what the device plays; tapped, it opens the player sheet with the device's levels.
        val mini = remote.requireViewById<MiniPlayerView>(R.id.miniPlayerView)
        val label: (Int) -> String = { mini.requireViewById<TextView>(it).text.toString() }
        awaitTrue { mini.isShown && label(R.id.soundContentLabel) == "Ocean" && label(R.id.colorContentLabel) == "Warm White" }
        tap(mini)
        awaitTrue { remote.supportFragmentManager.findFragmentByTag("RestoreBottomSheet")?.view != null }
        val sheet = remote.supportFragmentManager.findFragmentByTag("RestoreBottomSheet")!!.requireView()
        val light = sheet.requireViewById<HBSeekBar>(R.id.colorSeekBar)
        val sound = sheet.requireViewById<HBSeekBar>(R.id.soundSeekBar)
        val name: (Int) -> String = { sheet.requireViewById<TextView>(it).text.toString() }
        awaitTrue { light.getProgress() == 50 && sound.getProgress() == 25 && name(R.id.soundNameTextView) == "Ocean" }

        // One step up on each bar: the device takes the new levels and reports them.
        tap(light.requireViewById<View>(R.id.upButton))
        awaitTrue { device.reported().contains("\"i\":33423") }
        tap(sound.requireViewById<View>(R.id.upButton))
        awaitTrue { device.reported().contains("\"v\":17039") }
        awaitTrue { state().brightness == 33423 && state().volume == 17039 && light.getProgress() == 51 }

        // Stop turns the device off: it reports nothing playing, and so does the app's state.
        tap(sheet.requireViewById<View>(R.id.stopPlayerButton))
        awaitTrue { device.reported().contains("\"playing\":\"none\"") && state().playing == TriggerType.NONE }
        awaitTrue { remote.supportFragmentManager.findFragmentByTag("RestoreBottomSheet") == null && !mini.isShown }

        // The bottom navigation switches the remote's tabs: the library by category, the messages, the routine.
        val nav = remote.requireViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val shown = { remote.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.takeIf { it.isResumed } }
        tap(nav.requireViewById<View>(R.id.menu_item_explore))
        awaitTrue { shown() is ExploreFragment }
        val tabs = shown()!!.requireView().requireViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Sound", "Light"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        awaitShown(remote) { lines -> lines.any { it.trim().endsWith("Ocean") } }
        tap(nav.requireViewById<View>(R.id.menu_item_messages))
        awaitTrue { shown() is MessagesFragment }
        tap(nav.requireViewById<View>(R.id.menu_item_home))
        awaitTrue { shown() is RoutineFragment }
    }
}
