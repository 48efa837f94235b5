package com.lornerel.rest.feature.settings

import android.app.Activity
import android.content.DialogInterface
import android.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import app.ui2.AlertDialogFragment
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.composeNodes
import com.lornerel.rest.idle
import com.lornerel.rest.tap
import com.lornerel.rest.texts
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Sharing a device: its owner invites a person from the device settings' Add person screen (InviteFragment), and
 * revokes the invite from the settings' access list; through the app's Application, Koin modules and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ShareDeviceTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private val mac = "A1:B2:C3:D4:E5:07"
    private val api get() = GlobalContext.get().get<HatchAPI>()
    private fun invites() = api.fetchPermissionsAndInvites(Product.RIOT, mac).blockingGet().invites.map { it.inviteeEmail }

    /** Opens the device's settings, as Settings -> device does, and waits until its access list is loaded. */
    private fun openDeviceSettings(): NightlightDeviceSettingsFragment {
        val intent = SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), mac, true)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        return (activity.supportFragmentManager.findFragmentByTag("NightlightDeviceSettingsFragment") as NightlightDeviceSettingsFragment)
            .also { settings -> awaitTrue { settings.findPreference<Preference>("add_person")?.isShown == true } }
    }

    @Test
    fun ownerInvitesAPersonAndRevokesTheInvite() {
        StandIns.prepare()
        signUp("Ann", "ann@example.com", "secret-7")
        api.createDevice(Product.RIOT, mac, "2").blockingGet()
        api.registerDevice(Product.RIOT, mac).blockingGet()

        val settings = openDeviceSettings()
        val activity = settings.requireActivity()
        tap(settings.rowView("add_person"))
        awaitTrue { settings.parentFragmentManager.findFragmentByTag("InviteFragment")?.isResumed == true }
        composeNodes(activity.window.decorView).first { it.config.contains(SemanticsActions.SetText) }
            .config[SemanticsActions.SetText].action!!(AnnotatedString("kim@example.com"))
        idle()
        composeNodes(activity.window.decorView).first { it.config.contains(SemanticsActions.OnClick) && activity.getString(R.string.invite) in it.texts() }
            .config[SemanticsActions.OnClick].action!!()
        // The invite is sent, and the screen goes back to the settings.
        awaitTrue { activity.supportFragmentManager.findFragmentByTag("InviteFragment") == null }
        assertEquals(listOf("kim@example.com"), invites())

        // Reopened, the settings list the invite; tapping it and confirming revokes it.
        val settings2 = openDeviceSettings()
        tap(settings2.rowView("secondary_userkim@example.com"))
        idle()
        val confirm = settings2.childFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment
        tap((confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        awaitTrue { invites().isEmpty() }
        assertEquals(null, settings2.findPreference<Preference>("secondary_userkim@example.com"))
    }
}
