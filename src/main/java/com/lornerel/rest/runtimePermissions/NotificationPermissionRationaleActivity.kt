/*
 * Shows a rationale prompt for notifications, and both of its choices end by starting
 * AutoConnectActivity and finishing. Enable launches the system POST_NOTIFICATIONS request, and
 * the answer is first passed to the Urban Airship push manager. Maybe later skips both the request
 * and the push manager.
 */
package com.lornerel.rest.runtimePermissions

import android.Manifest.permission.POST_NOTIFICATIONS
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import app.theme.Cloud9Theme
import app.theme.Theme
import com.lornerel.rest.feature.autoConnect.AutoConnectActivity
import com.urbanairship.UAirship
import permissions.PermissionPrompt

class NotificationPermissionRationaleActivity : AppCompatActivity() {

  companion object {
    fun createIntent(context: Context): Intent = Intent(context, NotificationPermissionRationaleActivity::class.java).apply {
      putExtras(bundleOf())
    }
  }

  /**
   * Registered as a property initializer, so it happens before the activity reaches STARTED, as
   * the Activity Result API requires.
   */
  private val permissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
      onPermissionResult(isGranted)
    }

  private fun onPermissionResult(isGranted: Boolean) {
    // Passes the user's answer on, false as well as true, so a denial also updates the push
    // manager.
    UAirship.shared().pushManager.setUserNotificationsEnabled(isGranted)

    // Continue to auto-connect whether or not the permission was granted
    this@NotificationPermissionRationaleActivity.startActivity(
      AutoConnectActivity.makeIntent(this@NotificationPermissionRationaleActivity)
    )
    // Finishing takes this prompt off the back stack, so going back from auto-connect does not
    // return here.
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContent {
      Theme {
        Surface(
          color = Cloud9Theme.colors.background,
          contentColor = Cloud9Theme.colors.onBackground,
        ) {
          // Maybe later never changes the push manager, so its current setting stays as it was.
          PermissionPrompt(
            modifier = Modifier
              .fillMaxWidth()
              .padding(16.dp),
            onEnable = {
              permissionLauncher.launch(POST_NOTIFICATIONS)
            },
            onMaybeLater = {
              startActivity(
                AutoConnectActivity.makeIntent(this@NotificationPermissionRationaleActivity)
              )
              finish()
            }
          )
        }
      }
    }
  }
}
