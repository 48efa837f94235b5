package nps2

import analytics.di.AnalyticsModule
import android.app.Application
import android.os.Looper
import app.di.AppModule
import app.di4.PromotionSubmitterFactory
import app.di4.SingletonDependencyHolderDefinition
import co.vallenor.rest.domain.Product
import co.vallenor.rest.data.api.service.memberDefinitions
import co.vallenor.rest.data.api.service.signUp
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.lornerel.rest.feature.nps.NPSActivity
import hatch.api.client.networkModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nps.SubmissionState
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer

/**
 * NPS survey: a signed-in member opens the survey screen for a device and sends a score with a comment; the answer
 * reaches the survey service (standing in at the backend stand-in) under the product's campaign. Through the app's
 * Koin modules and its di2/di4 definitions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NpsSurveyTest {
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        backend = BackendServer.start(0)
        System.setProperty("backend.url", "http://localhost:${backend.port()}/")
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:0:android:0").setProjectId("rest").build())
        val given = module {
            single(definition = SingletonDependencyHolderDefinition)
            factory(definition = PromotionSubmitterFactory.instance)
            viewModel { NpsSurveyFeedbackViewModel(get(), get(), get()) }
            // The survey service's address is fixed in the app: the phone's client is pointed at the stand-in here.
            single<OkHttpClient> {
                OkHttpClient.Builder().addInterceptor { chain ->
                    val url = chain.request().url.newBuilder().scheme("http").host("localhost").port(backend.port()).build()
                    chain.proceed(chain.request().newBuilder().url(url).build())
                }.build()
            }
        }
        startKoin {
            androidContext(context)
            modules(networkModule, AppModule, app.repository2.appModule, AnalyticsModule.module, memberDefinitions(), given)
        }
        signUp("Nia", "nia@example.com", "secret-5")
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
        System.clearProperty("backend.url")
    }

    /** Opens the survey for [product], submits [score] and waits for the screen's state to settle. */
    private fun submit(product: Product, score: Int): SubmissionState {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            NPSActivity::class.java, NPSActivity.createIntent(context, product, "AA:BB:CC:DD:EE:01")
        ).setup().get()
        val viewModel = activity.getViewModel<NpsSurveyFeedbackViewModel> { parametersOf("AA:BB:CC:DD:EE:01") }
        viewModel.onSubmitClicked(product, score, "Sleeps better")
        repeat(100) {
            // The screen's spinner animates for ever, so the main looper runs a few tasks at a time rather than to idle.
            val looper = shadowOf(Looper.getMainLooper())
            repeat(50) { if (!looper.isIdle) looper.runOneTask() }
            val state = runBlocking { viewModel.state.first() }
            if (state != SubmissionState.SUBMISSION && state != SubmissionState.SUBMITTING) return state
            Thread.sleep(50)
        }
        error("no answer")
    }

    /** One test: the compose screen keeps the first Koin it met, so the cases share one. */
    @Test
    fun scoreReachesTheSurveyServiceUnderTheProductsCampaignAndAProductWithoutOneFails() {
        assertEquals(SubmissionState.ERROR, submit(Product.REST_MINI, 9))
        assertTrue(backend.surveyFeedback().isEmpty())

        assertEquals(SubmissionState.SUBMITTED, submit(Product.RIOT, 9))
        val sent = backend.surveyFeedback().single()
        assertEquals(9, sent.get("score").asInt)
        assertEquals("nia@example.com", sent.get("email").asString)
        assertEquals("Sleeps better", sent.get("comment").asString)
    }
}
