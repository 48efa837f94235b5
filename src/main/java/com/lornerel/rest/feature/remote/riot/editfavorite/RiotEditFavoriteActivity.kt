/*
 * Hosts the screen for editing a saved favorite routine on an IoT device, started either by a
 * plain intent from makeIntent or through SaveAsFavoriteContract, which reports whether the save
 * went through. The intent extras carry the favorite id, the device and an init-from-playing flag;
 * the device builds the scope, and the id and flag are passed into the view model. Listeners and
 * observers wired in onCreate keep the views in step with the view model's LiveData. The save
 * result picks which dialog to show, and a successful save sets RESULT_OK and finishes the screen.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import co.vallenor.android.utils.extensions.getString
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope
import co.vallenor.android.utils.consume
import co.vallenor.widgets.util.visibleOrGone
import com.google.android.material.textfield.TextInputLayout
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.extensions.getIntentBoolean
import com.lornerel.rest.base.extensions.getIntentLong
import app.analytics.LogPageViewed
import com.lornerel.rest.domain.usecase.obvalor.UpdateResult
import com.lornerel.rest.feature.remote.riot.RiotEditHalfMoonActivity
import com.lornerel.rest.feature.remote.riot.viewModel.RiotEditHalfMoonViewModel
import com.lornerel.rest.ioTDeviceScope
import com.lornerel.rest.ui.dialog.RHBAlertDialogFragment
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.util.asSafeLiveData
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.flow.first
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.jetbrains.anko.internals.AnkoInternals
import timber.log.Timber

internal class RiotEditFavoriteActivity : RiotEditHalfMoonActivity() {

    /**
     * Takes a favorite id as input and always opens the screen with initFromPlaying set to true. A
     * null id throws. The device provider is called only when the intent is created, so it yields
     * the device current at launch.
     */
    internal class SaveAsFavoriteContract(
        private val ioTDeviceProvider: () -> IoTDevice
    ) : ActivityResultContract<Long, Boolean>() {
        override fun createIntent(context: Context, input: Long?) =
            input?.let {
                makeIntent(context, it, ioTDeviceProvider(), true)
            } ?: throw IllegalArgumentException("Required value was null.")

        /**
         * Only RESULT_OK maps to true; RESULT_CANCELED from a back press, or any other code, gives
         * false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) =
            resultCode == Activity.RESULT_OK
    }

    companion object {
        private const val TAG = "EditFavoriteActivity"

        /**
         * Keys are prefixed with TAG, e.g. "EditFavoriteActivity.extra.favorite_id".
         */
        private const val EXTRA_FAVORITE_ID = "$TAG.extra.favorite_id"
        private const val EXTRA_IOT_DEVICE = "$TAG.extra.iot_device"
        private const val EXTRA_INIT_FROM_PLAYING = "$TAG.extra.init_from_playing"

        /**
         * Sentinel id used both as makeIntent's default and as the fallback when the extra is
         * missing.
         */
        const val NO_FAVORITE_ID = -1L

        /**
         * The three pairs become intent extras; the device sits under EXTRA_IOT_DEVICE so
         * iotDeviceScope can read it back.
         */
        fun makeIntent(
            context: Context,
            favoriteId: Long = NO_FAVORITE_ID,
            ioTDevice: IoTDevice,
            initFromPlaying: Boolean = false
        ) = AnkoInternals.createIntent(
            context,
            RiotEditFavoriteActivity::class.java,
            arrayOf(
                EXTRA_FAVORITE_ID to favoriteId,
                EXTRA_IOT_DEVICE to ioTDevice,
                EXTRA_INIT_FROM_PLAYING to initFromPlaying
            )
        )
    }

    /**
     * Resolved lazily on first use from the launch extras, so any intent that starts this screen
     * must carry the device extra.
     */
    override val iotDeviceScope: IoTDeviceScope by lazy {
        ioTDeviceScope(intent.extras, EXTRA_IOT_DEVICE)
    }

    private val analyticsManager: RHBAnalyticsManager by inject()

    internal val logPageViewed: LogPageViewed by inject()

    // The view model lives in the device scope rather than the activity's own scope
    @OptIn(KoinInternalApi::class)
    internal val viewModel: RiotEditFavoriteViewModel by lazy {
        // Bound to this activity's viewModelStore, so the same instance survives configuration
        // changes. The favorite id falls back to NO_FAVORITE_ID when the extra is absent.
        resolveViewModel(RiotEditFavoriteViewModel::class, viewModelStore, null, defaultExtras(this), null, iotDeviceScope.scope) {
            parametersOf(
                getIntentLong(EXTRA_FAVORITE_ID) ?: NO_FAVORITE_ID,
                getIntentBoolean(EXTRA_INIT_FROM_PLAYING)
            )
        }
    }

    /**
     * Hands the base class the same instance, so the shared editing logic and this screen act on
     * one state.
     */
    override val editHalfMoonViewModel: RiotEditHalfMoonViewModel
        get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupListeners()
        setupObservers()

        // Runs only on first creation, so recreating after rotation does not log a second page
        // view.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafe {
                // Suspends until the view model emits the original favorite, whose name goes into
                // the page-view event.
                val originalFavorite = viewModel.originalFavoriteFlow.first()

                // Don't wait for logging to complete
                lifecycleScope.launchSafe {
                    // The device nickname field is filled with the view model's MAC address.
                    logPageViewed(
                        RHBAnalyticsManager.PageType.EDIT_FAVORITE,
                        viewModel.product,
                        favoriteRoutineName = originalFavorite.name,
                        deviceNickname = viewModel.macAddress
                    )
                }
            }
        }
    }

    private fun setupListeners() {
        // Previews under the edited name, which may be null if no edit exists yet.
        binding.previewRoutineButton.setOnClickListener {
            onStartPreviewClicked(
                viewModel.editedFavorite?.name,
                ObvaLorType.FAVORITE
            )
        }
    }

    private fun setupObservers() {
        // A sleep scene locks the name: the input is disabled, the clear icon is removed and the
        // disclaimer is shown; otherwise the disclaimer is gone.
        viewModel.isSleepScene.asSafeLiveData()
            .observe(this) { isSleepScene ->
                binding.nameTextInputLayout.isEnabled = !isSleepScene
                binding.nameTextInputLayout.endIconMode = if (isSleepScene) {
                    TextInputLayout.END_ICON_NONE
                } else {
                    TextInputLayout.END_ICON_CLEAR_TEXT
                }
                binding.disclaimerTextView.visibleOrGone(isSleepScene)
                // The text is set on every emission, whether or not the disclaimer is visible.
                binding.disclaimerTextView.text = getString(R.string.sleep_scene_disclaimer)
            }

        viewModel.title.asSafeLiveData().observe(this, ::setTitle)

        // Each true shows the blocking progress dialog, and each false dismisses it by tag.
        viewModel.isSaving.asSafeLiveData().observe(this, ::updatingObserver)

        viewModel.updateResult.asSafeLiveData().observe(this, ::updateResultObserver)

        // Null names are skipped, leaving the field's current text in place.
        viewModel.favoriteName.asSafeLiveData()
            .observe(this) {
                it?.let { favoriteName -> updateFavoriteName(favoriteName) }
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_riot_edit, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow goes through the same unsaved-changes check as the back button.
            android.R.id.home -> consume { onBackPressed() }
            R.id.saveMenuItem -> consume { onSaveClicked() }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveClicked() {
        viewModel.save()
    }

    override fun onBackPressed() {
        // With unsaved changes, leaving needs confirmation; "no" keeps the user on the screen with
        // edits intact.
        if (viewModel.isFavoriteChanged) {
            RHBAlertDialogFragment.build(R.string.cancel_edit_title, R.string.cancel_edit_message)
                .positiveBtnTextResId(R.string.yes)
                .negativeBtnTextResId(R.string.no)
                .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
                .setListener { _, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // RESULT_CANCELED makes SaveAsFavoriteContract return false.
                            setResult(RESULT_CANCELED)
                            super.onBackPressed()
                        }
                        // do nothing
                        else -> {
                        }
                    }
                }
        } else {
            setResult(RESULT_CANCELED)
            super.onBackPressed()
        }
    }

    /**
     * Maps each save outcome to an action. Any value not listed, including null, does nothing
     * here.
     */
    private fun updateResultObserver(updateResult: UpdateResult?) {
        when (updateResult) {
            UpdateResult.SUCCESS -> {
                UIUtils.hideKeyboard(binding.nameInputEditText)
                // RESULT_OK makes SaveAsFavoriteContract return true.
                setResult(Activity.RESULT_OK)
                finish()
            }
            UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> renderMissingNameDialog()
            UpdateResult.REQUIRES_STOPPING -> renderPromptStopPlayingDialog()
            UpdateResult.TIMEOUT, UpdateResult.UNKNOWN_ERROR -> showUnknownErrorMessage()
            else -> {
                // intentional no-op
            }
        }

        // Every non-success value, null included, is logged as a warning, even those that show no
        // dialog.
        if (updateResult !== UpdateResult.SUCCESS) {
            Timber.w("Error updating favorite! $updateResult")
        }
    }

    private fun showUnknownErrorMessage() {
        RHBAlertDialogFragment.build(R.string.unexpected_error_title, R.string.unexpected_error_body)
            .neutralBtnTextResId(android.R.string.ok)
            .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_NEUTRAL -> {
                        // The save result is cleared only through the OK button.
                        viewModel.clearSaveResult()
                        dialog.dismiss()
                    }
                }
            }
    }

    private fun renderMissingNameDialog() {
        // The keyboard is hidden first so it does not cover the dialog.
        UIUtils.hideKeyboard(binding.nameInputEditText)
        RHBAlertDialogFragment.build(
            R.string.invalid_favorite_name_title,
            R.string.invalid_favorite_name
        ).neutralBtnTextResId(R.string.ok)
            .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
        // Cleared right after showing, unlike the other dialogs, which clear the result from a
        // button press.
        viewModel.clearSaveResult()
    }

    private fun renderPromptStopPlayingDialog() {
        UIUtils.hideKeyboard(binding.nameInputEditText)
        RHBAlertDialogFragment.build(
            R.string.favorite_in_progress_prompt_title,
            R.string.favorite_in_progress_prompt_body
        ).positiveBtnTextResId(R.string.cta_continue)
            .negativeBtnTextResId(R.string.cancel)
            .show(supportFragmentManager, RHBAlertDialogFragment.TAG)
            .setListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Repeats the save with true passed after the user chose to continue
                        // despite the routine playing.
                        viewModel.save(true)
                        dialog.dismiss()
                    }
                    // clear any save operation results
                    DialogInterface.BUTTON_NEGATIVE -> viewModel.clearSaveResult()
                }
            }
    }

    private fun updatingObserver(isSaving: Boolean) {
        // Not cancelable, so the user cannot dismiss it while the save is running. It is removed
        // only when isSaving turns false.
        if (isSaving) {
            RHBProgressDialogFragment.build(R.string.updating)
                .isCancelable(false)
                .show(supportFragmentManager, RHBProgressDialogFragment.TAG)
        } else {
            UIUtils.dismissAnyPrev(supportFragmentManager, RHBProgressDialogFragment.TAG)
        }
    }

    private fun updateFavoriteName(favoriteName: String) {
        // Skips setText when the text already matches, since setText would move the cursor while
        // the user types.
        if (favoriteName != binding.nameInputEditText.text.toString()) {
            binding.nameInputEditText.setText(favoriteName)
        }
    }
}
