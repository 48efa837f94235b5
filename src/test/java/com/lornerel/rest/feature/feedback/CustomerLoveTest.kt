package com.lornerel.rest.feature.feedback

import app.api.IoTDeviceRepository
import app.di2.toIoTDeviceScope
import app.feedback.TenureStage
import app.lorviren.BottomContentType
import app.lorviren.LorviRenPromptViewModel
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.service.signUp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.StandIns
import com.lornerel.rest.awaitTrue
import com.lornerel.rest.click
import com.lornerel.rest.screenLines
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Customer love: the stars a member picks in a kid remote's rating prompt open the feedback screen
 * (LorviRenFeedbackActivity, as KidRemoteActivity starts it); sharing the feedback turns the device's prompt
 * (LorviRenPromptViewModel, from the device's Koin scope) into a support button after a low rating and a thank-you
 * heart after a high one. Through the app's Application, Koin modules and the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerLoveTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private val mac = "A1:B2:C3:D4:E5:31"

    @Test
    fun lowRatingLeadsToSupportAndHighRatingToThanks() {
        StandIns.prepare()
        signUp("Lu", "lu@example.com", "secret-3")
        val koin = GlobalContext.get()
        val api = koin.get<HatchAPI>()
        api.createDevice(Product.RIOT, mac, "2").blockingGet()
        api.registerDevice(Product.RIOT, mac).blockingGet()
        val device = runBlocking { koin.get<IoTDeviceRepository>().fetchIoTDevice(mac, refresh = true) }!!
        // The prompt as the kid remote's home screen holds it, from the device's scope.
        val prompt = device.toIoTDeviceScope().scope.get<LorviRenPromptViewModel>()

        val app = RuntimeEnvironment.getApplication()
        fun rate(stars: Int, title: Int) {
            val intent = LorviRenFeedbackActivity.createIntent(app, device, stars, TenureStage.Initial)
            val activity = Robolectric.buildActivity(LorviRenFeedbackActivity::class.java, intent).setup().get()
            click(activity, app.getString(R.string.share_feedback))
            assertTrue(screenLines(activity).any { app.getString(title) in it })
            awaitTrue { activity.isFinishing }
        }

        rate(2, R.string.thanks_for_feedback)
        awaitTrue { prompt.state.value.bottomContentType == BottomContentType.SupportButton }

        rate(5, R.string.thats_great_to_hear)
        awaitTrue { prompt.state.value.bottomContentType == BottomContentType.Heart }
    }
}
