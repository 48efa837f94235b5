package com.lornerel.rest.feature.remote.adult

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitLaidOut
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * A new wake alarm on an adult sleep device (restoreV4) from the add-new-alarm link: the link connects the app to the
 * device on the IoT cloud and opens its adult remote, which opens the alarm editor (the edit form for a new alarm) on
 * the product's default alarm from the content service; a brighter sunrise set there and saved is the alarm the
 * backend keeps for the device, and the device takes the new routines.
 */
@RunWith(RobolectricTestRunner::class)
class AddAlarmLinkTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theAddAlarmLinkOpensTheAlarmEditorAndSavingCreatesTheAlarm() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Ada", "ada@example.com", "secret-7")
        val mac = "A1:B2:C3:D4:E5:44"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RESTORE_V4, mac, "1").blockingGet()
        devices.registerDevice(Product.RESTORE_V4, mac).blockingGet()
        devices.renameDevice(Product.RESTORE_V4, mac, "Bedside").blockingGet()
        val device = cloud.addDevice("restoreV4-a1b2c3d4e544", "restoreV4",
            """{"deviceInfo":{"f":"1.2.0","b":100},"owned":true,"current":{"srId":0,"playing":"none","step":0,""" +
                """"color":{"id":0,"i":0},"sound":{"id":0,"v":0}}}""")
        fun routines() = runBlocking { devices.fetchScheduledRoutines(Product.RESTORE_V4, mac, false, false) }
        assertEquals(0, routines().confirmedData.count { it.type == "alarm" })
        // Online on the cloud before the link comes (a device the app finds offline leaves the link on Home).
        awaitTrue { cloud.shadowState("restoreV4-a1b2c3d4e544")?.contains("\"connected\":true") == true }

        // The link names both restore products; the app connects the device, then opens Home and over it the remote.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/l/restoreV4+restore/add-new-alarm"))
            .setPackage(app.packageName)
        val deepLinking = startFollowing(link)
        awaitTrue { shadowOf(deepLinking).peekNextStartedActivity() != null }
        idle()
        val stack = generateSequence { shadowOf(deepLinking).nextStartedActivity }.toList()
        val remote = Robolectric.buildActivity(AdultRemoteActivity::class.java,
            stack.single { it.component?.className == AdultRemoteActivity::class.java.name }).setup().get()
        idle()
        // Besides its progressive set-up screens, the remote opens the alarm editor for the link.
        val started = generateSequence { shadowOf(remote).nextStartedActivity }.toList()
        val editor = startFollowing(started.single { it.component?.className == EditFormActivity::class.java.name })

        // The editor holds the default alarm: a warm white sunrise at half brightness; one step up makes it brighter.
        awaitLaidOut(editor) { screenLines(editor).any { "Warm White" in it } }
        val half = app.getString(R.string.percentage_display, "50")
        assertTrue(screenLines(editor).any { half in it })
        val stepUp = app.getString(R.string.cloud9_slider_step_up)
        composeNodes(editor.window.decorView).first { n -> SemanticsActions.OnClick in n.config &&
            n.children.any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(stepUp) == true } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        awaitLaidOut(editor) { screenLines(editor).any { app.getString(R.string.percentage_display, "51") in it } }

        // Saved, the editor closes with success; the backend keeps the alarm, the device takes the new routines.
        click(editor, app.getString(R.string.save))
        awaitLaidOut(editor) { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val afterSave = routines()
        val saved = afterSave.confirmedData.single { it.type == "alarm" }
        assertTrue(saved.toString(), saved.enabled && saved.macAddress == mac && saved.name == "Sunrise alarm")
        val sunrise = saved.steps.first { it.color?.id == 201L }
        assertEquals(33422, sunrise.color?.intensity)
        assertTrue(saved.toString(), saved.steps.any { it.sound?.id == 101L && it.sound?.volume == 16384 })
        awaitTrue { device.reported().contains("\"dataVersion\":\"${afterSave.dataVersion}\"") }
    }
}
