package ixbelor

import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsActions.SetProgress
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import app.iot.IoTDeviceScopeRegistry
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.Color
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.model.ObvaLor
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.data.api.model.Step
import co.vallenor.rest.data.api.model.StepTypeApi
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.feature.remote.kid.KidRemoteActivity
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.runBlocking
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
 * The full player (BelriVel) of a kid device (migrated riot) that plays a sound: the kid remote's mini player shows
 * it, and the remote expands the full player by itself; closed with back, then the mini player tapped, the full player
 * opens again over the remote with the sound's card. Its volume slider set halfway is the volume
 * the device then reports, and the app's state and the slider follow; its power button stops the device, which reports
 * playing nothing, and the full player closes while the mini player asks for a sound or light.
 */
@RunWith(RobolectricTestRunner::class)
class FullPlayerTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theMiniPlayerOpensTheFullPlayerWhosePowerButtonStopsTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-6")
        val mac = "A1:B2:C3:D4:E5:53"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        // Its programs migrated to routines (as the migration screen does), so it opens the kid remote.
        runBlocking {
            val routines = GlobalContext.get().get<RoutineService>()
            routines.createObvaLor(ObvaLor(0, "Story time", true, true,
                listOf(Step(StepTypeApi.BASIC, "Story", 0, Color(id = 202, intensity = 16384), Sound(id = 101, volume = 16384), true)),
                "flex", mac, isSleepScene = false, bindToButton0 = true))
            routines.convertRoutines(DeviceToMigrate(Product.RIOT.id, mac, false))
        }
        // The device on the cloud, playing the ocean sound under a light.
        val device = cloud.addDevice("riot-a1b2c3d4e553", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"remote","step":0,"color":{"id":202,"i":16384},"sound":{"id":101,"v":16384}}}""")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(KidRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(KidRemoteActivity::class.java, opened).setup().get()
        val manager = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope.get<NightlightDeviceManager<*>>()
        awaitTrue { manager.state.isConnected == true && manager.state.isPowerOn }

        // The mini player shows what the device plays, and the remote expands its full player by itself (its sound card
        // with a volume slider); the member closes it with back, then taps the mini player: the full player opens again.
        awaitShown(remote) { lines -> lines.any { it.trim() == "Ocean" } }
        fun nodes() = composeNodes(remote.window.decorView)
        fun SemanticsNode.below(): List<SemanticsNode> = children + children.flatMap { it.below() }
        // The slider on the full player's sound card (the mini player's row has none).
        fun volumeSlider() = nodes().lastOrNull { OnClick in it.config && "Ocean" in it.texts() }
            ?.below()?.singleOrNull { SetProgress in it.config }
        awaitShown(remote) { volumeSlider() != null }
        remote.onBackPressedDispatcher.onBackPressed()
        awaitShown(remote) { volumeSlider() == null }
        click(remote, "Ocean")
        awaitShown(remote) { volumeSlider() != null }
        assertEquals(16384f, volumeSlider()!!.config[ProgressBarRangeInfo].current)

        // Its volume slider dragged to the middle: the device plays at half volume, and the app and the slider follow.
        val range = volumeSlider()!!.config[ProgressBarRangeInfo].range
        volumeSlider()!!.config[SetProgress].action!!.invoke((range.start + range.endInclusive) / 2)
        awaitTrue { "\"v\":32767" in device.reported() }
        awaitTrue { manager.state.volume == 32767 }
        awaitShown(remote) { volumeSlider()?.config?.get(ProgressBarRangeInfo)?.current == 32767f }

        // Its power button (the full player's last control): the device plays nothing, the full player closes and the
        // mini player asks for a sound or light.
        nodes().last { OnClick in it.config }.config[OnClick].action!!.invoke()
        awaitTrue { "\"playing\":\"none\"" in device.reported() }
        awaitTrue { !manager.state.isPowerOn }
        val prompt = app.getString(R.string.select_a_sound_or_light)
        awaitShown(remote) { lines -> nodes().none { SetProgress in it.config } && lines.any { prompt in it } }
    }
}
