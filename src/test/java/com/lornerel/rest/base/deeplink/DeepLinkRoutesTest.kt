package com.lornerel.rest.base.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentActivity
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
import com.lornerel.rest.feature.contentLibrary.SuperContentLibraryFragment
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.payWall.FentenoPaywallActivity
import com.lornerel.rest.feature.personalization.GarleVelCollectionFragment
import com.lornerel.rest.feature.reminders.AlreViaFragment
import com.lornerel.rest.feature.remote.restore.AlarmFragment
import com.lornerel.rest.feature.remote.restore.RestoreRemoteActivity
import com.lornerel.rest.feature.remote.riot.RiotHomeFragment
import com.lornerel.rest.feature.remote.riot.RiotRemoteActivity
import com.lornerel.rest.feature.settings.InviteFragment
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.holdsWithin
import com.lornerel.rest.layOut
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import com.lornerel.rest.type
import com.lornerel.rest.views
import io.fenteno.ext.Fenteno
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.iot.IotCloud

/**
 * The deep-link router's other branches, for a member with a Riot ("Bunk", on the IoT cloud stand-in) and a Restore
 * ("Lamp"): a link naming no product goes Home; a product the member lacks shows the chooser's no-match notice; a
 * pattern both devices match shows the chooser, and the device tapped is connected and its remote takes the link
 * (on to its settings' bedtime reminder); with the device connected, each later link goes straight to its remote,
 * whose router opens the settings' invite and age screens (a birth date saved there closes it, the backend holding
 * the child's phase), the Explore tab, the placement's paywall, or its home; a
 * link for the Restore connects it instead, and its remote opens a new alarm.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRoutesTest {
    companion object {
        private lateinit var cloud: IotCloud

        // The cloud first: it sets the trust store before the JVM's first TLS connection.
        @BeforeClass @JvmStatic fun start() { cloud = IotCloud.start(); StandIns.start() }
        @AfterClass @JvmStatic fun stop() { StandIns.stop(); cloud.stop() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun link(path: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://go.sleepco.example$path")).setPackage(app.packageName)

    private fun FragmentActivity.shows(fragment: Class<*>) =
        supportFragmentManager.fragments.any { fragment.isInstance(it) }

    /** Follows the screens [from] starts (the deep-link activity's on background threads) until [arrived] holds. */
    private fun follow(from: Activity, arrived: (Activity) -> Boolean): Activity {
        var screen = from
        val done = holdsWithin(60) {
            layOut(screen.window.decorView)
            if (arrived(screen)) true
            // The top of a started task stack; the activities under it are not followed.
            else { shadowOf(screen).nextStartedActivity?.let { shadowOf(app).clearNextStartedActivities(); screen = startFollowing(it) }; false }
        }
        check(done) { "${screen.javaClass.simpleName}:\n" + screenLines(screen).joinToString("\n") }
        return screen
    }

    private fun open(path: String, arrived: (Activity) -> Boolean) = follow(startFollowing(link(path)), arrived)

    private fun Activity.says(text: String) = screenLines(this).any { text in it }

    @Test
    fun eachLinkLandsOnItsScreen() {
        StandIns.prepare()
        Fenteno.publish("riot_general_placement", "rest_premium")
        signUp("Ida", "ida@example.com", "secret-7")
        val devices: HatchAPI = HatchApiClient
        val mac = "A1:B2:C3:D4:E5:61"
        devices.createDevice(Product.RIOT, mac, "2").blockingGet()
        devices.registerDevice(Product.RIOT, mac).blockingGet()
        devices.renameDevice(Product.RIOT, mac, "Bunk").blockingGet()
        cloud.addDevice("riot-a1b2c3d4e561", "riot", """{"deviceInfo":{"f":"4.2.0","b":100},"owned":true}""")
        devices.createDevice(Product.RESTORE, "A1:B2:C3:D4:E5:62", "1").blockingGet()
        devices.registerDevice(Product.RESTORE, "A1:B2:C3:D4:E5:62").blockingGet()
        devices.renameDevice(Product.RESTORE, "A1:B2:C3:D4:E5:62", "Lamp").blockingGet()
        cloud.addDevice("restore-a1b2c3d4e562", "restore",
            """{"deviceInfo":{"f":"5.1.40","b":100},"content":{"playing":"none","step":0,"routineId":0,"alarmIds":[]},"alarmsDisabled":false}""")

        // No product in the path: Home, listing the member's devices.
        open("/routines") { it is HomeActivity && it.says("Bunk") }
        // A product the member has none of: the chooser's notice, over the member's devices (not tappable).
        val noMatch = app.getString(R.string.it_looks_like_you_have_no_matching_devices)
        open("/l/restoreV4/settings") { it is RHBDeepLinkingActivity && it.says(noMatch) && it.says("Bunk") && it.says("Lamp") }
        // Both devices match: the chooser lists them; the one tapped is connected and its remote takes the link.
        val chooser = open("/l/device/bedtime-reminder") { it.says("Bunk") && it.says("Lamp") && !it.says(noMatch) }
        click(chooser, "Bunk")
        follow(chooser) { it is SettingsActivity && it.shows(AlreViaFragment::class.java) && it.title == app.getString(R.string.rest_reminder) }

        // The Riot now connected, each link goes to its remote at once.
        open("/l/riot/add-user") { it is SettingsActivity && it.shows(InviteFragment::class.java) && it.title == app.getString(R.string.invite) }
        val age = open("/l/riot/age-settings") {
            it is SettingsActivity && it.shows(GarleVelCollectionFragment::class.java) && it.says(app.getString(R.string.providing_child_age))
        } as FragmentActivity
        // A day no month has leaves Save disabled; a birth date two years back is saved, and the backend's answer, the
        // child's phase worked out from it, closes the screen.
        val saveChanges = app.getString(R.string.save_changes)
        fun save() = composeNodes(age.window.decorView).last { n -> SemanticsActions.OnClick in n.config && saveChanges in n.texts() }
        fun enter(digits: String) = type(composeNodes(age.window.decorView).first { SemanticsActions.SetText in it.config }, digits)
        enter("02302021")
        awaitLaidOut(age) { SemanticsProperties.Disabled in save().config }
        val born = LocalDate.now().minusYears(2).minusMonths(1)
        enter("%02d%02d%04d".format(born.monthValue, born.dayOfMonth, born.year))
        awaitLaidOut(age) { SemanticsProperties.Disabled !in save().config }
        click(age, saveChanges)
        awaitTrue { !age.shows(GarleVelCollectionFragment::class.java) }
        val saved = runBlocking { devices.fetchLorvoTixInfo(mac) }!!
        assertEquals(born to "toddler", saved.birthDate to saved.phase)
        open("/l/riot/explore") { it is RiotRemoteActivity && it.shows(SuperContentLibraryFragment::class.java) }
        open("/l/riot/explore/paywall") { paywall ->
            paywall is FentenoPaywallActivity && views(paywall.window.decorView).filterIsInstance<Button>().any { it.text == "rest_premium" }
        }
        open("/l/riot/routines") { it is RiotRemoteActivity && it.shows(RiotHomeFragment::class.java) && it.title == "Bunk" }
        // Another device: it is connected in the Riot's place, and the Restore's remote opens a new alarm's editor,
        // which lays out the alarm's rows.
        open("/l/restore/add-new-alarm") {
            it is RestoreRemoteActivity && it.shows(AlarmFragment::class.java) && it.title == app.getString(R.string.edit_alarm) &&
                it.says(app.getString(R.string.repeat))
        }
    }
}
