/*
 * Signs up a member, creates and registers a Rest+ through the Koin-provided API, and fetches that
 * device through the app's repository. The paywall intent comes from the app's own factory, and
 * the activity is built from it. `awaitOnMain` carries each suspend call to an IO thread and turns
 * the main looper until it answers. The test waits for the package list, binds each row by
 * scrolling to it, and compares each row's type and description with texts built from string
 * resources. It ends by checking that the pay button is offered.
 */
package com.lornerel.rest.feature.payWall

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ScreenSourceId
import app.api.IoTDeviceRepository
import app.paywall2.PaywallIntentFactory
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.feature.payWall.widget.HBPackageView
import com.lornerel.rest.idle
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.PlayBillingService

/**
 * Product paywall: for a member who has paid nothing, the paywall the app opens for a Rest+ lists the packages of the
 * store's current offering (RevenueCat stand-in, prices from the Play Store stand-in), each drawn by the data-bound
 * package view with its price and period, and offers the purchase. Nothing is bought.
 */
@RunWith(RobolectricTestRunner::class)
class ProductPayWallTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s plus idling time. Each pass idles the
     * main looper so callbacks posted there can complete `block`. If it never finishes, it throws
     * "no answer".
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> awaitOnMain(block: suspend () -> T): T {
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        repeat(400) {
            // The result is checked before idling, so a call that is already done returns without
            // turning the looper.
            if (result.isCompleted) return result.getCompleted()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        error("no answer")
    }

    @Test
    fun unpaidMemberSeesTheStoresPackagesWithTheirPrices() {
        val app = RuntimeEnvironment.getApplication()
        StandIns.prepare()
        PlayBillingService.install(app)
        signUp("Pia", "pia@example.com", "secret-9")
        val koin = GlobalContext.get()
        val api = koin.get<HatchAPI>()
        api.createDevice(Product.REST_PLUS, "A1:B2:C3:D4:E5:0F", "2").blockingGet()
        api.registerDevice(Product.REST_PLUS, "A1:B2:C3:D4:E5:0F").blockingGet()
        // `single()` fails unless the repository returns exactly one device, which here is the one
        // just registered.
        val device = awaitOnMain { koin.get<IoTDeviceRepository>().fetchIoTDevices(true) }.single()
        val intent = awaitOnMain { koin.get<PaywallIntentFactory>().makePaywallIntent(app, device, ScreenSourceId.ContentLibrary) }
        val paywall = Robolectric.buildActivity(ProductPayWallActivity::class.java, intent).setup().get()

        val list = paywall.findViewById<RecyclerView>(R.id.packageChoiceList)!!
        // A missing adapter counts as zero items, so the wait goes on until the offering's
        // packages arrive.
        awaitTrue { (list.adapter?.itemCount ?: 0) > 0 }
        // Each row the list draws: the package view that view_package_data's binding gives its package.
        val shown = (0 until list.adapter!!.itemCount).map { position ->
            list.scrollToPosition(position)
            idle()
            // The RecyclerView binds only rows inside its layout, so each position is scrolled to
            // and idled first. A position still unbound gives null here and fails with its
            // position and the item count.
            val row = list.findViewHolderForAdapterPosition(position)?.itemView as? HBPackageView ?: error("row $position of ${list.adapter!!.itemCount} not drawn")
            row.findViewById<TextView>(R.id.packageTypeTextView)!!.text.toString() to
                row.findViewById<TextView>(R.id.packageDescriptionTextView)!!.text.toString()
        }
        // The order is checked as well: yearly first, then monthly. For example, the yearly row's
        // description is price_per_unit filled with "$49.99" and the year title.
        assertEquals(listOf(
            app.getString(R.string.period_abbrev_year) to app.getString(R.string.price_per_unit, "$49.99", app.getString(R.string.period_title_year)),
            app.getString(R.string.period_unit_month) to app.getString(R.string.price_per_unit, "$4.99", app.getString(R.string.period_title_month)),
        ), shown)
        // Unpaid: the purchase is still offered.
        val pay = paywall.findViewById<TextView>(R.id.payButton)!!
        // `isShown` needs the button and every ancestor to be visible, not just the button itself.
        assertTrue(pay.isShown && pay.hasOnClickListeners() && pay.text.isNotEmpty())
    }
}
