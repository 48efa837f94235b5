/*
 * Shows a dialog that cannot be cancelled and asks the user to update, then reports the outcome
 * through a CompletableDeferred<Boolean>. Both public entry points go through
 * showUpgradePromptDeferred: one discards the result and the other suspends until it arrives. The
 * Update button runs checkAndStartUpdate, which asks the Play in-app update API for an immediate
 * update and otherwise opens the store listing. Completing the deferred closes the dialog, and the
 * dismiss listener completes the deferred with false if nothing else has.
 */
package app.upgrade

import android.app.Activity
import android.content.Context
import app.bottomnav.Cloud9Surface
import app.composables2.appRoot
import app.logging.Logger
import app.platform.openUrl
import app.prompt.layout.ImageShape
import app.prompt.layout.promptContentColumnWithTitle
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.dialog
import app.ui.button.ButtonStyle
import app.ui2.ComposeDialog
import app.ui4.DialogButton
import app.ui5.StringSource
import com.lornerel.rest.R
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Modifier
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/**
 * This is the fallback for every case where the immediate in-app update is not used, and for a
 * cancelled update.
 */
private fun Context.openPlayStoreListing() {
  openUrl(
    url = "https://play.google.com/store/apps/details?id=com.example.nightlight"
  )
}

/**
 * The returned Deferred is dropped, so this caller cannot learn whether the user chose to update.
 */
fun showUpgradePrompt(
  activity: Activity,
  markAppUpgradeDismissed: UpgradeInfo,
  allowSkip: Boolean
) {
  activity.showUpgradePromptDeferred(
    markAppUpgradeDismissed = markAppUpgradeDismissed,
    allowSkip = allowSkip
  )
}

/**
 * The result is true when an update or its store fallback was started. It is false when the user
 * skipped, cancelled the update flow, or the dialog closed with no other result.
 */
internal suspend fun Activity.showUpgradePromptAsync(
  markAppUpgradeDismissed: UpgradeInfo,
  allowSkip: Boolean
): Boolean {
  return showUpgradePromptDeferred(markAppUpgradeDismissed, allowSkip).await()
}

/**
 * Results arrive through Play task listeners on later callbacks, so this returns before the
 * deferred is completed.
 */
@SuppressWarnings("LongMethod")
private fun Activity.checkAndStartUpdate(
  deferred: CompletableDeferred<Boolean>,
  dismiss: () -> Unit
) {

  // Creates instance of the manager.
  val appUpdateManager = AppUpdateManagerFactory.create(this@checkAndStartUpdate)

  // Returns a task that resolves to the current update info.
  val appUpdateInfoTask = appUpdateManager.appUpdateInfo

  // Checks that the platform will allow the specified type of update.
  appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
      // Applies an immediate update.

      if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

        appUpdateManager.startUpdateFlow(appUpdateInfo, this@checkAndStartUpdate,
            AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)).addOnCompleteListener { task ->
          // When the update flow completes, check how it ended; a failed update uses the fallback

          if (task.isSuccessful && task.result != ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {

            // A cancelled immediate flow means the user backed out. The result is false, yet the
            // store listing is still opened.
            if (task.result == Activity.RESULT_CANCELED) {
              deferred.complete(false)
              openPlayStoreListing()
            } else {
              // ok or close on any other condition
              deferred.complete(true)
            }
          } else {
            // The exception can be null when the task succeeded but returned
            // RESULT_IN_APP_UPDATE_FAILED, so the second message covers that case.
            task.exception?.also { throwable ->
              Logger.logDebug(throwable) {
                "Unable to upgrade version! Using fallback method"
              }
            } ?: Logger.logDebug {
              "Unable to upgrade version " +
                  "due to failed result from app update library! Using fallback method"
            }

            // A failed in-app update still counts as true, because the store listing takes over.
            deferred.complete(true)
            openPlayStoreListing()
          }
        }
      } else {
        // An update exists but the immediate type is not allowed, so the store listing is used
        // instead.
        deferred.complete(true)
        openPlayStoreListing()
      }
    } else {
      // Any availability other than UPDATE_AVAILABLE ends up here and is treated the same way:
      // true, plus the store listing.
      deferred.complete(true)
      openPlayStoreListing()
    }
  }

  // The dialog closes once a result is recorded, or when the update check itself fails.
  deferred.invokeOnCompletion { dismiss() }
  // This path does not complete the deferred itself, so the result comes from the dialog's dismiss
  // listener as false.
  appUpdateInfoTask.addOnFailureListener { dismiss() }
}

/**
 * The Deferred is returned right after show(). It is completed later by a button, an update
 * callback or the dismiss listener.
 */
private fun Activity.showUpgradePromptDeferred(
  markAppUpgradeDismissed: UpgradeInfo,
  allowSkip: Boolean
): Deferred<Boolean> {
  // CompletableDeferred accepts only the first completion, and later complete calls return false.
  // As a result, whichever path finishes first decides the result.
  val deferred = CompletableDeferred<Boolean>()
  ComposeDialog(this) { dismiss ->
    appRoot {
      Cloud9Surface(
        modifier = Modifier.wrapContentSize(),
        shape = Cloud9Theme.shapes.dialog(),
        color = BrandPalette.blueSky,
        contentColor = Cloud9Theme.colors.onSurface,
      ) {
        promptContentColumnWithTitle(
          text = StringSource.resource(R.string.update_prompt_body),
          image = null,
          title = StringSource.resource(R.string.update_prompt_title),
          imageShape = ImageShape.Circle,
          positiveButton = DialogButton.PositiveButton(
            text = StringSource.resource(R.string.update),
            onClick = {
              checkAndStartUpdate(deferred, dismiss)
            }
          ),
          negativeButton = if (allowSkip) {
            // The skip button exists only when allowSkip is true. Its handler records the
            // dismissal before completing with false and closing the dialog.
            DialogButton.NegativeButton(
              text = StringSource.resource(R.string.not_now),
              type = ButtonStyle.SecondaryDark,
              onClick = {
                markAppUpgradeDismissed.invoke()
                deferred.complete(false)
                dismiss()
              }
            )
          } else {
            null
          }
        )
      }
    }
  }.apply {
    // Back presses and outside taps cannot close the dialog, so it ends only through the buttons
    // or the update path.
    setCancelable(false)

    setOnDismissListener {
      // The guard keeps a result that was already recorded, such as true from the update path,
      // from being overridden when the dialog closes afterwards.
      deferred.takeIf { !deferred.isCompleted }?.complete(false)
    }

    show()
  }

  return deferred
}
