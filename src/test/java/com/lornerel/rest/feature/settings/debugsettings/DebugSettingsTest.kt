package com.lornerel.rest.feature.settings.debugsettings

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import app.di2.DomainModelFactory
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.model.Environment
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.composeNodes
import com.lornerel.rest.feature.settings.SettingsActivity
import com.lornerel.rest.idle
import com.lornerel.rest.screenLines
import com.lornerel.rest.startFollowing
import com.lornerel.rest.texts
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Debug settings on a QA build: Settings → Debug settings opens DebugSettingsActivity (the Compose screen and
 * debugsettings.DebugSettingsViewModel); the CMS draft switch (shared preferences) and the beta content switch (the
 * debug options data store) stay on when the screen is opened again.
 */
@RunWith(RobolectricTestRunner::class)
class DebugSettingsTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /** The node with a text containing [label] that [has] accepts, scrolling the list down until it is composed. */
    private fun find(activity: Activity, label: String, has: (SemanticsNode) -> Boolean): SemanticsNode {
        repeat(20) {
            val nodes = composeNodes(activity.window.decorView)
            nodes.lastOrNull { n -> has(n) && n.texts().any { label in it } }?.let { return it }
            nodes.firstOrNull { SemanticsActions.ScrollBy in it.config }?.config?.get(SemanticsActions.ScrollBy)?.action?.invoke(0f, 400f)
            idle()
            Thread.sleep(50)
        }
        error("no \"$label\" on ${screenLines(activity)}")
    }

    private fun SemanticsNode.toggles(): List<SemanticsNode> =
        listOf(this).filter { SemanticsProperties.ToggleableState in it.config } + children.flatMap { it.toggles() }

    /** The switch of the row titled [title]. */
    private fun switch(activity: Activity, title: String) = find(activity, title) { it.toggles().isNotEmpty() }.toggles().single()

    private fun isOn(activity: Activity, title: String) = switch(activity, title).config[SemanticsProperties.ToggleableState] == ToggleableState.On

    @Test
    fun qaBuildKeepsDebugSwitches() {
        StandIns.prepare()
        // This build is the prod flavour (BuildConfig.FLAVOR "prod"); the settings list Debug settings only in the QA
        // flavour (settings.GeneralSettingsViewModel: buildInfo.environment == QA). The QA build's environment:
        loadKoinModules(module { single { Environment.QA }; single(definition = DomainModelFactory) })
        signUp("Di", "di@example.com", "secret-7")
        val app = RuntimeEnvironment.getApplication()
        val draft = app.getString(R.string.show_contentful_draft_content)
        val beta = app.getString(R.string.show_contentful_beta_content)

        val settings = startFollowing(SettingsActivity.buildIntent(app))
        find(settings, app.getString(R.string.debug_settings)) { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(DebugSettingsActivity::class.java.name, intent.component?.className)

        val first = Robolectric.buildActivity(DebugSettingsActivity::class.java, intent).setup()
        idle()
        assertTrue(!isOn(first.get(), draft) && !isOn(first.get(), beta))
        switch(first.get(), draft).config[SemanticsActions.OnClick].action!!.invoke()
        switch(first.get(), beta).config[SemanticsActions.OnClick].action!!.invoke()
        awaitTrue { isOn(first.get(), draft) && isOn(first.get(), beta) }
        first.pause().stop().destroy()

        val again = Robolectric.buildActivity(DebugSettingsActivity::class.java, intent).setup().get()
        // A new screen and view model read them back: the preference (AppPreferences.isContentfulPreviewApi) and the data store.
        awaitTrue { isOn(again, draft) && isOn(again, beta) }
    }
}
