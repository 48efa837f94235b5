package com.lornerel.rest

import android.Manifest
import android.content.pm.PackageManager
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.runtimePermissions.NotificationPermissionRationaleActivity
import com.urbanairship.UAirship
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Allow notifications: a member signs in on a phone that hasn't granted POST_NOTIFICATIONS, sees the rationale screen,
 * accepts, Android is asked and grants it, and the app opts in to push and goes on through auto-connect to Home.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = StandIns.start()
        @AfterClass @JvmStatic fun stop() = StandIns.stop()
    }

    private fun pushOptedIn(): Boolean = UAirship.shared().pushManager.let { push ->
        push.javaClass.getDeclaredField("userNotificationsEnabled").apply { isAccessible = true }.getBoolean(push)
    }

    @Suppress("DEPRECATION")
    @Test
    fun memberSignsInAllowsNotificationsAndReachesHome() {
        val app = RuntimeEnvironment.getApplication()
        createAccount("bo@example.com", "secret-7", "Bo")

        val welcome = startFollowing(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        enterCredentials(welcome, "bo@example.com", "secret-7")

        val rationale = followStarts(welcome)
        assertEquals(NotificationPermissionRationaleActivity::class.java, rationale.javaClass)
        assertTrue(screenLines(rationale).any { app.getString(R.string.push_notification_permission_rationale) in it })
        assertFalse(pushOptedIn())

        click(rationale, app.getString(R.string.enable_push_notifications))
        val request = shadowOf(rationale).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        // Android's permission dialog, which Robolectric records as a started activity: the member allows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(rationale).nextStartedActivity.action)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        rationale.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertTrue(pushOptedIn())
        assertEquals(HomeActivity::class.java, followStarts(rationale).javaClass)
        assertTrue(rationale.isFinishing)
    }
}
