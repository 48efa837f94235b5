package com.lornerel.rest.feature.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import app.ui2.AlertDialogFragment
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.idle
import com.lornerel.rest.tap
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
 * Device settings: the owner renames a device and removes it from the device's settings screen
 * (NightlightDeviceSettingsFragment and its view model); through the app's Application, Koin modules and the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private val mac = "A1:B2:C3:D4:E5:08"

    @Test
    fun ownerRenamesAndRemovesADevice() {
        StandIns.prepare()
        signUp("Bo", "bo@example.com", "secret-8")
        val api = GlobalContext.get().get<HatchAPI>()
        api.createDevice(Product.RIOT, mac, "2").blockingGet()
        api.registerDevice(Product.RIOT, mac).blockingGet()
        fun mine() = api.fetchIoTDevices(listOf(Product.RIOT.id)).blockingGet().map { it.name }

        val settings = deviceSettings(mac)
        // The access list comes once the owner is known, which removing asks for.
        awaitTrue { settings.findPreference<PreferenceGroup>("access")?.findPreference<Preference>("add_person")?.isShown == true }
        // Each row once: the access list's own "add person" row, and no other row twice.
        val keys = settings.preferenceScreen.rows().filter { it.isShown }.mapNotNull { it.key }
        assertEquals(keys.distinct(), keys)

        // What the name row's editor does when the user saves a name (the row is disabled here, the device offline).
        val name = settings.findPreference<EditTextPreference>("name")!!
        name.callChangeListener("Nursery")
        awaitTrue { name.summary == "Nursery" }
        assertEquals(listOf("Nursery"), mine())

        tap(settings.rowView("remove_device"))
        idle()
        val confirm = settings.childFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment
        tap((confirm.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        awaitTrue { mine().isEmpty() }
    }
}

/** Opens the settings screen of the device [mac] as the app opens it for its owner; returns the device's settings on it. */
fun deviceSettings(mac: String): NightlightDeviceSettingsFragment {
    val activity = Robolectric.buildActivity(SettingsActivity::class.java,
        SettingsActivity.createIntent(RuntimeEnvironment.getApplication(), mac, true)).setup().get()
    return activity.supportFragmentManager.findFragmentByTag("NightlightDeviceSettingsFragment") as NightlightDeviceSettingsFragment
}

/** The row [key]'s view in the fragment's list, scrolled into sight, for a finger's tap. */
fun PreferenceFragmentCompat.rowView(key: String): View {
    val position = (listView.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(key)
    listView.scrollToPosition(position)
    idle()
    return listView.findViewHolderForAdapterPosition(position)!!.itemView
}

/** The group's rows and, in their order, the rows of the groups among them. */
fun PreferenceGroup.rows(): List<Preference> = (0 until preferenceCount).map(this::getPreference)
    .flatMap { listOf(it) + if (it is PreferenceGroup) it.rows() else emptyList() }
