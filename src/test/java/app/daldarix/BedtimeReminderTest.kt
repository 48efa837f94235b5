/*
 * Drives reminder scheduling and delivery under Robolectric. Each test starts Koin with the app's
 * modules plus a hand-built module of the app.di2, app.di3 and app.di4 definitions the reminder
 * path resolves, and stops it afterwards. The first test saves an every-day 21:30 reminder and
 * shows that scheduleAllDaldaRix reports false until exact alarms are allowed. It then checks the
 * alarm's time, fires the alarm's saved Intent into ReminderAlarmReceiver, and waits for the
 * reminder's title index to advance. The second test shows that the reminder from AlreVia.create
 * is reported false and sets no alarm.
 */
package app.daldarix

import analytics.di.AnalyticsModule
import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import app.api.DeviceInfoProvider
import app.api.ReminderRepository
import app.di.AppModule
import app.di2.AppStateDefinition
import app.di2.DomainModelFactory
import app.di2.FunctionContextSingleDefinition
import app.di2.ProdConfigFactory
import app.di2.ReminderChannelIdFactory
import app.di2.RemoteConfigSingleDefinition
import app.di2.UploadDeviceModelDefinition
import app.di4.GetMemberUseCase
import app.di3.MoshiWrapper
import app.di4.HandlerFactory
import co.vallenor.rest.data.api.service.QuietNetworkListener
import co.vallenor.rest.data.api.service.TestPhone
import co.vallenor.rest.data.api.service.appMoshi
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.AlreVia
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.lornerel.rest.feature.reminders.ReminderAlarmReceiver
import hatch.api.client.NetworkListener
import hatch.api.client.networkModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

/**
 * The bedtime reminder: a saved reminder gets an exact alarm at its next enabled day and time, and the alarm's
 * broadcast posts the notification, through the app's own Koin modules and definitions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BedtimeReminderTest {
    /**
     * This is a getter rather than a stored field, so each access reads the application
     * Robolectric created for the current test.
     */
    private val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startKoin() {
        // What FirebaseInitProvider does when the app starts.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:0:android:0").setProjectId("rest").build())
        // The definitions of app.di2's and app.di4's modules that the reminder path asks for.
        val given = module {
            // These single(definition = …) lines register the app's own definition objects.
            // TestPhone and QuietNetworkListener are bound as the device-info and network-listener
            // types.
            single(definition = RemoteConfigSingleDefinition)
            single { MoshiWrapper(appMoshi()) }
            single<DeviceInfoProvider> { TestPhone }
            single<NetworkListener> { QuietNetworkListener }
            single(definition = ProdConfigFactory)
            single(definition = UploadDeviceModelDefinition)
            single(definition = DomainModelFactory)
            single(definition = FunctionContextSingleDefinition)
            single(definition = AppStateDefinition)
            // HandlerFactory is passed through its instance, whereas the other definitions are
            // passed directly.
            single(definition = HandlerFactory.instance)
            // This is a factory under the REMINDER_CHANNEL qualifier, so it runs on every lookup,
            // and only lookups that use this exact name find it.
            factory(named("REMINDER_CHANNEL"), definition = ReminderChannelIdFactory)
        }
        startKoin {
            androidContext(context)
            modules(networkModule, AppModule, app.repository2.appModule, AnalyticsModule.module, given)
        }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun savedReminderIsScheduledAndItsAlarmPostsTheNotification() {
        val koin = GlobalContext.get()
        // With all seven days enabled, the next occurrence is the next 21:30 whatever today is.
        // That is what the hour, minute and future-time checks below accept.
        val reminder = AlreVia(
            id = "r1", macAddress = "A1:B2:C3:D4:E5:F6", product = Product.RIOT,
            days = List(7) { true }, hour = 21, minute = 30, enabled = true, notificationTitleAndBodyIndex = 0,
        )
        runBlocking { koin.get<ReminderRepository>().saveReminder(reminder) }
        // Confirms that scheduling goes ahead with no member signed in.
        assertNull("no member is signed in", runBlocking { koin.get<GetMemberUseCase>().getMember() })

        // Without the exact-alarm permission nothing is set.
        val useCase = koin.get<ReminderSchedulingUseCase>()
        // The result maps each reminder id to whether its alarm was set. Until
        // setCanScheduleExactAlarms(true) is called, the same reminder reports false.
        assertEquals(mapOf("r1" to false), runBlocking { useCase.scheduleAllDaldaRix() })
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        assertEquals(mapOf("r1" to true), runBlocking { useCase.scheduleAllDaldaRix() })

        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // The double bang asserts that the second call really registered an alarm.
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(21, at.get(java.util.Calendar.HOUR_OF_DAY))
        assertEquals(30, at.get(java.util.Calendar.MINUTE))
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())

        // The alarm goes off: the receiver posts the reminder and schedules the next one.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // savedIntent is the broadcast Intent wrapped in the alarm's PendingIntent. Handing it
        // straight to the receiver stands in for the system firing the alarm.
        val fired = shadowOf(alarm.operation).savedIntent
        // POST_NOTIFICATIONS was granted just above so that the receiver is allowed to post.
        ReminderAlarmReceiver().onReceive(context, fired)
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        // Index 0 on the saved reminder selects this title.
        assertEquals("Time to wind down", shadowOf(posted.single()).contentTitle)
        // The next alarm is set in the background with the next title and message.
        val repository = koin.get<ReminderRepository>()
        // The index is updated in the background after the receiver returns, so this polls up to
        // 50 × 100 ms while it is still 0, then requires exactly 1.
        repeat(50) { if (runBlocking { repository.getReminder("r1") }!!.notificationTitleAndBodyIndex == 0) Thread.sleep(100) }
        assertEquals(1, runBlocking { repository.getReminder("r1") }!!.notificationTitleAndBodyIndex)
    }

    @Test
    fun disabledReminderIsNotScheduled() {
        val koin = GlobalContext.get()
        // AlreVia.create's defaults give the reminder this test's name calls disabled, and its
        // generated id is used as the expected key.
        val off = AlreVia.create("A1:B2:C3:D4:E5:F6", Product.RIOT)
        runBlocking { koin.get<ReminderRepository>().saveReminder(off) }
        val scheduled = runBlocking { koin.get<ReminderSchedulingUseCase>().scheduleAllDaldaRix() }
        assertEquals(mapOf(off.id to false), scheduled)
        // Null here means no alarm was registered at all, not merely that this id failed.
        assertNull(shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }
}
