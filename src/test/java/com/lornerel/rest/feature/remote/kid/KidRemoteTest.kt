package com.lornerel.rest.feature.remote.kid

import androidx.compose.ui.semantics.SemanticsActions
import app.api.DeviceEventRepository
import app.api.ObvaLorRepository
import app.iot.IoTDeviceScopeRegistry
import app.routine.KidRoutine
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
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitLaidOut
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import connectivity.iot.NightlightDeviceManager
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.iot.IotCloud

/**
 * A kid device (riot) whose programs were migrated to routines: tapped on Home, it opens the kid remote, whose home
 * lists the touch-ring routines that the backend holds for the device; tapping one plays it on the device, which
 * reports that routine playing from its first step, and the app's state and the mini player (the step's sound) follow.
 * The device's pending sparkles run over the home once and go, clearing their flag; on the schedule tab, a later day
 * tapped in the day picker shows that day's routine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough for the schedule's day picker to lay out under the home's header
class KidRemoteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theHomeListsTheDevicesRoutinesAndPlaysOne() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:52"
        // On a Saturday no later day is left in the week: the member will go to Sunday first, then to Monday.
        val today = LocalDate.now().dayOfWeek
        val later = if (today == DayOfWeek.SATURDAY) DayOfWeek.MONDAY else today.plus(1)
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        // A routine on its touch ring, then its programs migrated to routines (as the migration screen does).
        val routines = GlobalContext.get().get<RoutineService>()
        runBlocking {
            routines.createObvaLor(ObvaLor(0, "Story time", true, true,
                listOf(Step(StepTypeApi.BASIC, "Story", 0, Color(id = 202, intensity = 16384), Sound(id = 101, volume = 16384), true)),
                "flex", mac, isSleepScene = false, bindToButton0 = true))
            // And one on its schedule, at 7 pm on a later day of the week than today only (the week starts on Sunday).
            routines.createObvaLor(ObvaLor(0, "Bath time", false, true,
                listOf(Step(StepTypeApi.BASIC, "Bath", 0, Color(id = 202, intensity = 16384), Sound(id = 101, volume = 16384), true)),
                "flex", mac, isSleepScene = false, startTime = LocalDateTime.of(2026, 1, 1, 19, 0), daysOfWeek = 1 shl later.value % 7))
        }
        runBlocking { routines.convertRoutines(DeviceToMigrate(Product.RIOT.id, mac, false)) }
        // The device on the cloud, playing nothing.
        val device = cloud.addDevice("riot-a1b2c3d4e552", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")

        // The device's one pending onboarding flag once its tooltips are done: the sparkles on the kid remote.
        val events = GlobalContext.get().get<DeviceEventRepository>()
        runBlocking { events.insertEvents(mac, arrayOf(ScreenFlag.MRB_SPARKLES_ANIMATION)) }

        // Tapped on Home: once connected, the migrated device opens the kid remote.
        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(KidRemoteActivity::class.java.name, opened.component?.className)
        val remote = Robolectric.buildActivity(KidRemoteActivity::class.java, opened).setup().get()
        val scope = GlobalContext.get().get<IoTDeviceScopeRegistry>().getOrCreateScope(mac)!!.scope
        assertEquals(true, scope.get<NightlightDeviceManager<*>>().state.isConnected)

        // Its home lists the routine's step that the backend holds.
        awaitShown(remote) { lines -> lines.any { it.trim() == "Story" } }
        // The sparkles run over it and go by themselves, clearing their flag (without a crash).
        awaitTrue { ScreenFlag.MRB_SPARKLES_ANIMATION !in runBlocking { events.getPendingEvents(mac) } }
        val story = runBlocking { scope.get<ObvaLorRepository>().fetchAllRoutines(KidRoutine::class) }.single { it.name == "Story time" }

        // The member taps the story: the device plays that routine from its first step, and the app's state follows.
        click(remote, "Story")
        awaitTrue { "\"playing\":\"routine\"" in device.reported() }
        assertTrue(device.reported(), "\"srId\":${story.id}" in device.reported() && "\"step\":1" in device.reported())
        val manager = scope.get<NightlightDeviceManager<*>>()
        awaitTrue { manager.state.obvaLorId == story.id && manager.state.currentStepIndex == 1 }
        // The mini player shows the playing step's sound (the device's own sound is still none).
        awaitShown(remote) { lines -> lines.any { it.trim() == "Ocean" } }

        // The schedule tab shows today's routines; the member taps a later day's circle, and that day's routine shows.
        click(remote, app.getString(R.string.schedule))
        val days = app.resources.getStringArray(R.array.days_of_week_abbreviated).toSet()
        val circles = { composeNodes(remote.window.decorView).filter { SemanticsActions.OnClick in it.config && it.texts().singleOrNull() in days } }
        awaitLaidOut(remote) { circles().size == 7 }
        assertTrue(screenLines(remote).none { it.trim() == "Bath" })
        fun pick(day: DayOfWeek) = circles().sortedBy { it.boundsInRoot.left }[day.value % 7].config[SemanticsActions.OnClick].action!!.invoke()
        if (today == DayOfWeek.SATURDAY) { pick(DayOfWeek.SUNDAY); idle() }
        pick(later)
        awaitShown(remote) { lines -> lines.any { it.trim() == "Bath" } }
    }
}
