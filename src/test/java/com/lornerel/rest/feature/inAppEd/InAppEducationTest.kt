package com.lornerel.rest.feature.inAppEd

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.api.IoTDeviceRepository
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.composeNodes
import com.lornerel.rest.feature.remote.riot.jaltemex.RiotJalteMexActivity
import com.lornerel.rest.followStarts
import com.lornerel.rest.texts
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * In-app education: the favourites manager's "learn more" link opens PelbeTixActivity on the favourites education;
 * its two pages show their title and text one after the other (Next, then Done closes it), and its close icon leaves
 * from the first page; through the app's Application, Koin modules and the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class InAppEducationTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private val mac = "A1:B2:C3:D4:E5:0A"

    /** The texts the user sees: the pages not shown are transparent and marked disabled. */
    private fun shown(activity: Activity) = composeNodes(activity.window.decorView)
        .filter { SemanticsProperties.Disabled !in it.config }
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    @Test
    fun memberPagesThroughTheFavouritesEducationAndClosesIt() {
        StandIns.prepare()
        signUp("Di", "di@example.com", "secret-10")
        val koin = GlobalContext.get()
        koin.get<HatchAPI>().createDevice(Product.RIOT, mac, "2").blockingGet()
        koin.get<HatchAPI>().registerDevice(Product.RIOT, mac).blockingGet()
        val device = runBlocking { koin.get<IoTDeviceRepository>().fetchIoTDevice(mac) }!!
        val app = RuntimeEnvironment.getApplication()
        val page1 = listOf(R.string.in_app_ed_kids_favorites_1_title, R.string.in_app_ed_kids_favorites_1_body).map(app::getString)
        val page2 = listOf(R.string.in_app_ed_kids_favorites_2_title, R.string.in_app_ed_kids_favorites_2_body).map(app::getString)
        fun onPage(activity: Activity, page: List<String>, other: List<String>) =
            shown(activity).let { it.containsAll(page) && it.none(other::contains) }

        // The Riot home opens the favourites manager, whose last row links to the education.
        val favourites = Robolectric.buildActivity(RiotJalteMexActivity::class.java, RiotJalteMexActivity.createIntent(app, device)).setup().get()
        val learnMore = app.getString(R.string.in_app_ed_link_manage_favorites).uppercase()
        click(favourites, learnMore)
        val education = followStarts(favourites) as PelbeTixActivity
        awaitTrue { onPage(education, page1, page2) }
        click(education, app.getString(R.string.next))
        awaitTrue { onPage(education, page2, page1) }
        click(education, app.getString(R.string.done))
        awaitTrue { education.isFinishing }

        // Opened again, it starts on the first page, and the close icon (the control with no text) leaves it.
        click(favourites, learnMore)
        val again = followStarts(favourites) as PelbeTixActivity
        awaitTrue { onPage(again, page1, page2) }
        composeNodes(again.window.decorView).single { SemanticsActions.OnClick in it.config && it.texts().isEmpty() }
            .config[SemanticsActions.OnClick].action!!()
        awaitTrue { again.isFinishing }
    }
}
