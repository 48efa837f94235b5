package com.lornerel.rest.feature.quiz

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.TimePicker
import androidx.compose.ui.semantics.SemanticsActions
import androidx.fragment.app.DialogFragment
import app.ui2.AlertDialogFragment
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.google.gson.JsonParser
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.restore.RestoreRemoteActivity
import com.lornerel.rest.holdsWithin
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.texts
import com.lornerel.rest.views
import com.lornerel.rest.waitFor
import java.text.SimpleDateFormat
import kotlinx.coroutines.runBlocking
import onboarding3.SavePendingOnboardingStepUseCase
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sheets.TimePickerBottomSheet
import stubs.iot.IotCloud

/**
 * The wake-up quiz of a classic adult device (restore), started as its remote starts it for a newly registered device
 * (an empty alarm list offers it): the sunrise light and sound and a 6:45 wake-up time answered and saved, the backend
 * holds the active alarm they make, the device takes it (its alarm ids) and the remote lists it. With a device that
 * goes offline and so takes nothing: a failed alarm save leaves the device's other alarms, and the bedtime quiz's
 * routine is not passed for saved.
 */
@RunWith(RobolectricTestRunner::class)
class RestoreQuizTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theWakeUpQuizSavesTheAlarmTheDeviceTakes() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:23"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE, mac).blockingGet()
        devices.renameDevice(Product.RESTORE, mac, "Bedroom").blockingGet()
        val boot = """{"deviceInfo":{"f":"5.1.40","b":100},"content":{"playing":"none","step":0,"routineId":0,"alarmIds":[],"requested":{"routine":{"id":0},"alarms":{"ids":[]}}},"color":{"id":201,"i":0,"enabled":true},"sound":{"id":101,"v":0,"enabled":true},"alarmsDisabled":false}"""
        val device = cloud.addDevice("restore-a1b2c3d4e523", "restore", boot)
        // A second restore, Study, whose device already holds alarm 7, one the backend doesn't list for it (so its
        // remote offers the quiz too).
        val studyMac = "A1:B2:C3:D4:E5:24"
        devices.createDevice(Product.RESTORE, studyMac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE, studyMac).blockingGet()
        devices.renameDevice(Product.RESTORE, studyMac, "Study").blockingGet()
        val study = cloud.addDevice("restore-a1b2c3d4e524", "restore", boot.replace("\"alarmIds\":[]", "\"alarmIds\":[7]"))

        // The quizzes the newly registered devices still have to show, recorded as their registration records them.
        runBlocking {
            GlobalContext.get().get<SavePendingOnboardingStepUseCase>().insertPendingOnboardingStepsFor(mac, Product.RESTORE)
            GlobalContext.get().get<SavePendingOnboardingStepUseCase>().insertPendingOnboardingStepsFor(studyMac, Product.RESTORE)
        }

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val (remote, quiz) = answerWakeUpQuiz(home, "Bedroom")
        click(quiz, app.getString(R.string.save_schedule))
        // The save waits for the device to take the alarm; the app sends the device at most one shadow change each 3 s.
        awaitTrue { "\"alarmIds\":[]" !in device.reported() }

        // Saved, the quiz shows how the alarm is turned off; continuing ends it.
        waitFor(quiz) { all -> all.lastOrNull { it.texts().any { t -> app.getString(R.string.heres_how_to_turn_off) in t } } }
        click(quiz, app.getString(R.string.cta_continue))
        awaitTrue { quiz.isFinishing }

        // The backend holds the active alarm the answers make (the pickers' sunrise light and sound), the device took
        // it, and the remote lists it.
        val alarm = devices.getAlarms(mac).blockingGet().single()
        assertTrue(alarm.toString(), alarm.active && alarm.color.id == 38L && alarm.sound.id == 10028L)
        assertEquals("6:45", SimpleDateFormat("H:mm").format(alarm.time))
        assertTrue(device.reported(), device.reported().contains("\"alarmIds\":[${alarm.id}]"))
        // The remote no longer offers the quiz; scrolled to its first alarm (below the alarm header) and laid out (no
        // frame lays a screen out here), it lists 6:45.
        waitFor(remote) { all -> all.firstOrNull { SemanticsActions.ScrollToIndex in it.config } }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(3)
        awaitShown(remote) { lines -> lines.any { "6:45" in it } }
        assertFalse(screenLines(remote).any { app.getString(R.string.you_dont_have_an_alarm_setup_yet_add) in it })

        // Study's quiz, its device gone offline as the alarm is saved, so it never takes it: after its wait for the
        // device the save fails, and the app takes back only what it asked for (the new alarm): the device is asked to
        // hold alarm 7 still, not to drop every alarm.
        val (_, studyQuiz) = answerWakeUpQuiz(home, "Study")
        study.disconnect()
        click(studyQuiz, app.getString(R.string.save_schedule))
        val error = { (studyQuiz.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.childFragmentManager
            .findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment?)?.dialog as AlertDialog? }
        awaitTrue { error()?.isShowing == true }
        val created = devices.getAlarms(studyMac).blockingGet().single().id
        fun requested() = JsonParser.parseString(cloud.shadowState(study.thingName)).asJsonObject.getAsJsonObject("desired")
            .getAsJsonObject("content").getAsJsonObject("requested").getAsJsonObject("alarms")["ids"].toString()
        awaitTrue { "$created" !in requested() }
        assertEquals("[7]", requested())
        tap(error()!!.getButton(DialogInterface.BUTTON_POSITIVE))
        awaitTrue { studyQuiz.isFinishing }

        // Bedroom's bedtime card opens the bedtime quiz: no wind-down, no sleep sound, a reading light; the device
        // goes offline before the routine is confirmed, so it never takes it. The save waits for the device: it must
        // not pass for done (the quiz going on to its tips).
        waitFor(remote) { all -> all.firstOrNull { SemanticsActions.ScrollToIndex in it.config } }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(1)
        click(remote, app.getString(R.string.get_started))
        awaitTrue { shadowOf(remote).peekNextStartedActivity() != null }
        val bedtime = Robolectric.buildActivity(RestoreQuizActivity::class.java, shadowOf(remote).nextStartedActivity).setup().get()
        click(bedtime, app.getString(R.string.setup_bedtime_routine))
        click(bedtime, app.getString(R.string.no_thanks))
        waitFor(bedtime) { all -> all.lastOrNull { it.texts().any { t -> t == app.getString(R.string.sleep_sound_picker_title) } } }
        click(bedtime, app.getString(R.string.skip))
        click(bedtime, app.getString(R.string.add_a_reading_light))
        device.disconnect()
        click(bedtime, app.getString(R.string.confirmRoutine))
        assertFalse("saved before the device took the routine",
            holdsWithin(10) { bedtime.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RestoreHWOnboardingFragment })
    }

    /** Opens [name]'s remote from [home], and from the remote's empty alarm card the wake-up quiz, answered up to its save. */
    private fun answerWakeUpQuiz(home: Activity, name: String): Pair<RestoreRemoteActivity, RestoreQuizActivity> {
        val app = RuntimeEnvironment.getApplication()
        click(home, name)
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val remoteIntent = shadowOf(home).nextStartedActivity
        assertEquals(RestoreRemoteActivity::class.java.name, remoteIntent.component?.className)
        val remote = Robolectric.buildActivity(RestoreRemoteActivity::class.java, remoteIntent).setup().get()

        // The remote's empty alarm list offers the wake-up quiz: the card below the alarm header, scrolled to and laid
        // out once it shows. The bedtime card above it may offer its quiz too; the list composes the items above a
        // scrolled-to one after it, so the alarm card's button is the lowest on screen, not the last in the tree.
        val noAlarm = app.getString(R.string.you_dont_have_an_alarm_setup_yet_add)
        waitFor(remote) { all -> all.firstOrNull { SemanticsActions.ScrollToIndex in it.config } }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(3)
        awaitShown(remote) { lines -> lines.any { noAlarm in it } }
        waitFor(remote) { all ->
            all.filter { n ->
                SemanticsActions.OnClick in n.config && n.texts().singleOrNull().equals(app.getString(R.string.get_started), ignoreCase = true)
            }.maxByOrNull { it.boundsInRoot.top }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitTrue { shadowOf(remote).peekNextStartedActivity() != null }
        val opened = shadowOf(remote).nextStartedActivity
        assertEquals(RestoreQuizActivity::class.java.name, opened.component?.className)
        val quiz = Robolectric.buildActivity(RestoreQuizActivity::class.java, opened).setup().get()

        // The answers: the sunrise colour and sound pickers' choices, then the wake-up time 6:45 on the shown days.
        click(quiz, app.getString(R.string.setup_wakeup_routine))
        click(quiz, app.getString(R.string.select))
        waitFor(quiz) { all -> all.lastOrNull { it.texts().any { t -> t == app.getString(R.string.sunrise_sound_picker_title) } } }
        click(quiz, app.getString(R.string.select))
        waitFor(quiz) { all -> all.lastOrNull { SemanticsActions.OnClick in it.config && it.texts().any { t -> ":" in t } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitTrue { quiz.supportFragmentManager.findFragmentByTag("TimeBottomSheetPicker") != null }
        val sheet = quiz.supportFragmentManager.findFragmentByTag("TimeBottomSheetPicker") as TimePickerBottomSheet
        sheet.requireView().findViewById<TimePicker>(R.id.timePicker)!!.apply { hour = 6; minute = 45 }
        tap(views(sheet.dialog!!.window!!.decorView).filterIsInstance<Button>().single { it.text == app.getString(R.string.done) })
        waitFor(quiz) { all -> all.lastOrNull { it.texts().any { t -> t.startsWith("6:45") } } }
        return remote to quiz
    }
}
