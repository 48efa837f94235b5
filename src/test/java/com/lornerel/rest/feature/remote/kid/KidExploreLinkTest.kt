package com.lornerel.rest.feature.remote.kid

import android.content.Intent
import android.net.Uri
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.DeviceToMigrate
import co.vallenor.rest.data.api.service.RoutineService
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.awaitShown
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.startFollowing
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * An explore link for a kid device (riot) whose programs were migrated to routines, while its remote is not running:
 * the link's router connects the device and starts the kid remote with the link, which opens on the library's Sound
 * and Color tabs rather than its home.
 */
@RunWith(RobolectricTestRunner::class)
class KidExploreLinkTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    @Test
    fun theKidRemoteStartsOnTheLinksExploreTab() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Kit", "kit@example.com", "secret-5")
        val mac = "A1:B2:C3:D4:E5:53"
        val devices: HatchAPI = HatchApiClient
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Nursery").blockingGet()
        runBlocking { GlobalContext.get().get<RoutineService>().convertRoutines(DeviceToMigrate(Product.RIOT.id, mac, false)) }
        cloud.addDevice("riot-a1b2c3d4e553", "riot", """{"deviceInfo":{"f":"7.0.12","b":80},"owned":true}""")

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example/l/riot/explore")).setPackage(app.packageName)
        var remote = startFollowing(link)
        awaitTrue {
            // The top of the task stack the link's router starts; the activities under it are not followed.
            shadowOf(remote).nextStartedActivity?.let { shadowOf(app).clearNextStartedActivities(); remote = startFollowing(it) }
            remote is KidRemoteActivity
        }
        awaitShown(remote) { lines -> lines.any { app.getString(R.string.sound) in it } && lines.any { app.getString(R.string.color) in it } }
    }
}
