package analytics.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.di.AppSettings
import co.vallenor.rest.data.api.service.signUp
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.startFollowing
import com.lornerel.rest.ui.LegacyDeviceRemoteTest
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Debug-mode log upload: for a member whose debug level support has set in the backend, the app (AutoConnectHelper,
 * as the launcher starts it) collects its log lines in a cache file (DebugModeLogger, fed by the Timber tree
 * DebugModeTree); when the app goes to the background (RHBDevicesManager), it asks the backend for an upload URL
 * (/service/app/logUpload) and puts the file there, then deletes it.
 */
@RunWith(RobolectricTestRunner::class)
// The file's name takes its time from DateUtils, whose readable format only Android's date letters take.
@Config(shadows = [LegacyDeviceRemoteTest.AndroidDateFormats::class])
class LogUploadTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    @Test
    fun aDebugMembersLogsAreUploadedWhenTheAppGoesToTheBackground() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        signUp("Lu", "lu@example.com", "secret-7")
        // Support turns on debug logging for the member in the backend.
        StandIns.backend.setDebugLevel("lu@example.com", "DEBUG")
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        val home = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(HomeActivity::class.java, home.javaClass)
        // The app's own log lines, from its start to Home, are collected.
        val logs = File(app.cacheDir, "hatch_debug_mode_logs.txt")
        awaitTrue { logs.exists() && logs.readText().contains("Showing HomeFragment") }
        val written = logs.readText()

        // To the background: the file is uploaded under the member's name to the URL the backend gave, then deleted.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        val memberId = GlobalContext.get().get<AppSettings>().memberId
        awaitTrue { StandIns.backend.uploads().isNotEmpty() }
        val (name, body) = StandIns.backend.uploads().entries.single()
        assertTrue(name, Regex("${memberId}_\\d{6}-\\d{6}_appBG\\.log").matches(name))
        assertTrue(String(body).startsWith(written))
        awaitTrue { File(app.cacheDir, "pendingUploadLogs").list()!!.isEmpty() }
    }
}
