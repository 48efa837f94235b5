package com.lornerel.rest.feature.settings

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.rest.data.api.service.signUp
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.composeNodes
import com.lornerel.rest.idle
import com.lornerel.rest.texts
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.tap
import com.lornerel.rest.ui.AboutActivity
import com.lornerel.rest.ui.AboutFragment
import com.lornerel.rest.views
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
import zendesk.support.guide.HelpCenterActivity

/**
 * The settings hub and About: a signed-in member opens general settings (GeneralSettingsFragment and its view model),
 * sees the account entry and the app's version, opens the help center and About, and About's licences (both SDK
 * screens that the manifest declares); through the app's Application, Koin modules and the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GeneralSettingsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** The clickable Compose node with a text containing [label], scrolling the list down until it is composed. */
    private fun clickable(activity: Activity, label: String): SemanticsNode {
        repeat(20) {
            val nodes = composeNodes(activity.window.decorView)
            nodes.lastOrNull { it.config.contains(SemanticsActions.OnClick) && it.texts().any { t -> label in t } }?.let { return it }
            nodes.firstOrNull { it.config.contains(SemanticsActions.ScrollBy) }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 400f)
            idle()
        }
        error("no \"$label\" on ${screenLines(activity)}")
    }

    @Test
    fun memberSeesAccountAndVersionAndOpensAbout() {
        StandIns.prepare()
        signUp("Cy", "cy@example.com", "secret-9")
        val app = RuntimeEnvironment.getApplication()

        val settings = startFollowing(SettingsActivity.buildIntent(app))
        awaitTrue { screenLines(settings).any { "Account info" in it } }
        // The version row at the foot of the list: the manifest's versionName and versionCode.
        clickable(settings, "3.0.11 720")

        // Help center: the support SDK's screen, which the phone finds in the app's manifest.
        clickable(settings, app.getString(R.string.help_center)).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val help = shadowOf(settings).nextStartedActivity
        assertEquals(HelpCenterActivity::class.java.name, app.packageManager.resolveActivity(help, 0)?.activityInfo?.name)

        clickable(settings, "About the hatch sleep app").config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, next.component?.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, next).setup().get()
        idle()
        assertTrue(screenLines(about).map { it.substringAfter("] ") }.containsAll(listOf("Terms", "Privacy", "Oss")))
        // The licences row opens the licences SDK's screen, found in the manifest too.
        val list = views(about.window.decorView).filterIsInstance<RecyclerView>().single()
        val row = (list.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(AboutFragment.AboutLink.OSS_LICENSES.key)
        tap(list.findViewHolderForAdapterPosition(row)!!.itemView)
        idle()
        val licences = shadowOf(about).nextStartedActivity
        assertEquals(OssLicensesMenuActivity::class.java.name, app.packageManager.resolveActivity(licences, 0)?.activityInfo?.name)
    }
}
