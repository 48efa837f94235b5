package com.lornerel.rest.connectivity.ble.dfu

import android.view.View
import java.io.File
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.startFollowing
import com.lornerel.rest.ui.BLEConnectActivity
import com.lornerel.rest.ui.LegacyDeviceRemoteTest
import com.lornerel.rest.ui.RemoteActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * A legacy Bluetooth-only light on firmware older than the backend's latest: tapped on Home, the classic connect screen
 * offers the update; started, the app downloads the backend's firmware package, unlocks the light's bootloader and
 * starts it, and its Nordic DFU service uploads the package to the bootloader; the light restarts into the new image,
 * and the flow connects to it again, finds the version it reports current and opens its remote.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LegacyDeviceRemoteTest.AndroidDateFormats::class, LegacyFirmwareUpdateTest.AndroidWorkingDirectory::class],
    instrumentedPackages = ["no.nordicsemi.android.dfu.internal"])
class LegacyFirmwareUpdateTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun anOutdatedLightTakesTheBackendsFirmware() {
        val app = RuntimeEnvironment.getApplication()
        // The backend's latest legacy light firmware is 1.0.40 (stubs/backend/catalogue.json).
        val light = LegacyDeviceRemoteTest.pairedLegacyLight("C8:2E:18:00:00:43", "1.0.30")
        try {
            val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            click(home, "Nursery")
            awaitTrue { shadowOf(home).peekNextStartedActivity() != null }
            val connecting = Robolectric.buildActivity(BLEConnectActivity::class.java, shadowOf(home).nextStartedActivity).setup()
            awaitTrue { shadowOf(connecting.get()).peekNextStartedActivity() != null }
            val offer = shadowOf(connecting.get()).nextStartedActivity
            assertEquals(DfuActivity::class.java.name, offer.component?.className)
            connecting.pause().stop().destroy()

            // Update: the bootloader is unlocked and started, and after the app's waits the upload service starts.
            val update = Robolectric.buildActivity(DfuActivity::class.java, offer).setup()
            update.get().findViewById<View>(R.id.dfu_btn_start)!!.performClick()
            awaitTrue { shadowOf(app).peekNextStartedService() != null }
            val upload = shadowOf(app).nextStartedService
            assertEquals(DfuService::class.java.name, upload.component?.className)
            assertTrue(light.commands.toString(), light.inBootloader)
            // Android creates the service and hands it the intent, which it handles on its own worker thread.
            Robolectric.buildService(DfuService::class.java, upload).create().startCommand(0, 1)
            awaitTrue { shadowOf(update.get()).peekNextStartedActivity() != null }
            assertEquals("1.0.40", light.firmware)
            val reconnect = shadowOf(update.get()).nextStartedActivity
            assertEquals(BLEConnectActivity::class.java.name, reconnect.component?.className)
            update.pause().stop().destroy()

            // The light, on its new firmware, is current: the flow goes on to its remote.
            val again = Robolectric.buildActivity(BLEConnectActivity::class.java, reconnect).setup()
            awaitTrue { shadowOf(again.get()).peekNextStartedActivity() != null }
            assertEquals(RemoteActivity::class.java.name, shadowOf(again.get()).nextStartedActivity.component?.className)
        } finally {
            light.stop()
        }
    }

    /**
     * The DFU library reads a package's entries by their paths resolved against the working directory, which is "/" for
     * an Android app's process and the project folder for this JVM; here they are resolved as on Android.
     */
    @Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
    class AndroidWorkingDirectory {
        @Implementation
        fun validateFilename(filename: String, intendedDir: String): String {
            val path = File("/", filename).canonicalPath
            check(path.startsWith(File("/", intendedDir).canonicalPath)) { "File is outside extraction target directory." }
            return path.substring(1)
        }
    }
}
