/*
 * Entry screen for signing in or registering, drawn with Compose inside appRoot. The welcome
 * navigation graph reports two outcomes back here. A forgot-password request opens that screen
 * with the entered email. Completion routes on to notification setup or auto-connect and closes
 * this activity.
 */
package com.lornerel.rest.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import com.lornerel.rest.feature.forgotPassword.ForgotPasswordActivity
import com.lornerel.rest.runtimePermissions.NotificationPermissionRationaleActivity
import com.urbanairship.UAirship
import com.lornerel.rest.flow.FlowManager
import logging.AppLogger
import app.core.hasNotificationPermission
import app.platform.enableEdgeToEdge
import app.composables2.appRoot
import welcome.WelcomeNavGraph

class LoginOrRegisterActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()
        setContent {
            appRoot {
                WelcomeNavGraph(onForgotPasswordClicked = ::startForgotPassword, ::launchNextScreen)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logInfo { "onPause" }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logInfo { "onResume" }
    }

    /**
     * The current FlowManager flow is ended before the default back handling closes the screen.
     */
    override fun onBackPressed() {
        FlowManager.getInstance().endFlow()
        super.onBackPressed()
    }

    /**
     * If notification permission is already granted, user notifications are switched on in the
     * push manager and auto-connect opens; otherwise the rationale screen asks first. finish runs
     * in both cases, so back does not return here.
     */
    private fun launchNextScreen() {
        if (hasNotificationPermission(this)) {
            UAirship.shared().pushManager.setUserNotificationsEnabled(true)
            startActivity(AutoConnectActivity.makeIntent(this))
        } else {
            startActivity(NotificationPermissionRationaleActivity.createIntent(this))
        }
        finish()
    }

    private fun startForgotPassword(email: String) {
        startActivity(ForgotPasswordActivity.createIntent(this, email))
    }
}
