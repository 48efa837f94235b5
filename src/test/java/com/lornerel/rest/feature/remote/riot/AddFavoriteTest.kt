package com.lornerel.rest.feature.remote.riot

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.device.settings.EditStepType
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitLaidOut
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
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
 * A new favourite on a kid device (riot): the riot remote, opened from Home, opens the edit form for a new favourite
 * as its add-favourite link does; the form holds a default favourite from the content service's kid choices (its
 * first sound at 30 % volume), and saved, the favourite is the one the backend keeps for the device, and the form
 * closes with success. The add-favourite link, tapped then, opens the same form through the remote.
 */
@RunWith(RobolectricTestRunner::class)
class AddFavoriteTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "0"); StandIns.stop(); cloud.stop() }
    }

    @Test
    fun aFavouriteAddedOnTheKidRemoteIsTheOneTheBackendKeeps() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-4")
        val mac = "A1:B2:C3:D4:E5:63"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        cloud.addDevice("riot-a1b2c3d4e563", "riot",
            """{"deviceInfo":{"f":"7.0.12","b":80,"powerStatus":1},"timezone":"UTC","owned":true,""" +
                """"current":{"srId":0,"playing":"none","step":0,"color":{"id":9998,"i":0},"sound":{"id":0,"v":0}}}""")
        fun favourites() = runBlocking { devices.fetchScheduledRoutines(Product.RIOT, mac, false, false) }
            .confirmedData.filter { it.type == "favorite" }
        assertEquals(0, favourites().size)
        // The console's wait for the device to confirm a routine change (seconds).
        FirebaseRemoteConfig.publish("an_confirm_data_version_wait_duration", "10")

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        click(home, "Nursery")
        awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
        val remote = Robolectric.buildActivity(RiotRemoteActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        idle()

        // The form for a new favourite on the remote's device, as the remote's add-favourite link opens it.
        val editor = startFollowing(EditFormActivity.createIntent(remote, remote.deviceRepository,
            EditableParams.Routine.Add(type = EditStepType.FAVORITE, editPhaseType = EditPhaseType.FAVORITE)))
        // It starts on the first sound of the kid choices, the Bedtime Tales channel, at 30 % volume.
        awaitLaidOut(editor) { screenLines(editor).any { app.getString(R.string.save) in it } }
        val lines = screenLines(editor)
        assertTrue(lines.joinToString("\n"), lines.any { "Bedtime Tales" in it } &&
            lines.any { app.getString(R.string.percentage_display, "30") in it })

        // Saved, the form closes with success; the backend keeps the favourite for the device.
        click(editor, app.getString(R.string.save))
        awaitTrue { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val saved = favourites().single()
        assertTrue(saved.toString(), saved.macAddress == mac && saved.enabled)
        assertTrue(saved.toString(), saved.steps.any { it.sound?.id == 401L })

        // The add-favourite link, as a member taps it: the device's remote opens, and it opens the new favourite's form.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/l/riot/favorite/add")).setPackage(app.packageName)
        var screen: Activity = startFollowing(link)
        awaitTrue {
            shadowOf(screen).nextStartedActivity?.let { next -> screen = startFollowing(next) }
            screen is EditFormActivity
        }
        awaitLaidOut(screen) { screenLines(screen).any { "Bedtime Tales" in it } }
    }
}
