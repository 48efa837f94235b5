/*
 * Shows a frameless error dialog with an optional icon, a title, a message, a help button and a
 * confirm button. The companion packs every display value into the arguments bundle under the
 * private keys below, and onViewCreated reads them back to fill the views and wire the clicks. The
 * help button opens an article when a positive id was given and otherwise calls sendEmail for
 * support. The confirm button may post a fragment result before it dismisses the dialog.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.core.openArticle
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentIotDeviceErrorBinding
import app.core.sendEmail
import logging.Logger
import com.lornerel.rest.base.delegates.viewBinding

class IotDeviceErrorFragment : DialogFragment(R.layout.fragment_iot_device_error) {

    companion object IotDeviceErrorFragmentLauncher {
        /**
         * Null arguments are stored as null, and Bundle.getInt and getLong read those back as 0,
         * which onViewCreated treats as absent.
         */
        fun create(
            title: String,
            message: String,
            buttonCTA: String,
            helpCTA: String?,
            articleId: Long?,
            icon: Int?,
            requestKey: String?
        ): IotDeviceErrorFragment {
            return IotDeviceErrorFragment().apply {
                arguments = bundleOf(
                    IOT_DEVICE_ERROR_ICON to icon,
                    IOT_DEVICE_ERROR_TITLE to title,
                    IOT_DEVICE_ERROR_MESSAGE to message,
                    IOT_DEVICE_ERROR_HELP_CTA to helpCTA,
                    IOT_DEVICE_ERROR_CTA to buttonCTA,
                    IOT_DEVICE_ERROR_ARTICLE_ID to articleId,
                    IOT_DEVICE_ERROR_REQUEST_KEY to requestKey
                )
            }
        }

        /**
         * Creates a dialog only when no fragment with TAG is currently added; while one is
         * showing, further calls just log.
         */
        fun showIfAbsent(
            fragmentManager: FragmentManager,
            title: String,
            message: String,
            buttonCTA: String,
            helpCTA: String? = null,
            articleId: Long? = null,
            icon: Int? = null,
            requestKey: String? = null
        ) {
            if (fragmentManager.findFragmentByTag(TAG)?.isAdded == true) {
                Logger.log("Fragment already added")
            } else {
                val dialog = create(
                    title,
                    message,
                    buttonCTA,
                    helpCTA,
                    articleId,
                    icon,
                    requestKey
                )
                // Added at once so a second call finds it. A manager that is running its own
                // transactions (a caller reacting to onStart) refuses that, so it is queued then.
                try {
                    dialog.showNow(fragmentManager, TAG)
                } catch (e: IllegalStateException) {
                    dialog.show(fragmentManager, TAG)
                }
            }
        }
    }

    private val binding by viewBinding(FragmentIotDeviceErrorBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which happens after onCreate, so it
        // cannot move to onViewCreated.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.HatchTheme_App)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireArguments().apply {
            val icon = getInt(IOT_DEVICE_ERROR_ICON)
            // Only a positive resource id is shown: icon = null or 0 reads as 0 here and leaves
            // the image view as laid out.
            if (icon > 0) {
                binding.iconImageView.setImageResource(icon)
                binding.iconImageView.visibility = View.VISIBLE
            }
            getString(IOT_DEVICE_ERROR_TITLE)?.let {
                binding.titleTextView.text = it
            }
            getString(IOT_DEVICE_ERROR_MESSAGE)?.let { message ->
                binding.messageTextView.text = message
            }
            getString(IOT_DEVICE_ERROR_HELP_CTA)?.let { cta ->
                binding.supportButton.text = cta
            }
            // The same 0 default applies here: articleId = null gives 0L, so the help button falls
            // back to contactSupport, while articleId = 42 opens that article.
            getLong(IOT_DEVICE_ERROR_ARTICLE_ID).let { articleId ->
                if (articleId > 0L) {
                    binding.supportButton.setOnClickListener { openArticle(articleId) }
                } else {
                    binding.supportButton.setOnClickListener { contactSupport() }
                }
            }
            getString(IOT_DEVICE_ERROR_CTA)?.let { cta ->
                binding.nextButton.text = cta
            }
            // this is the arguments Bundle from apply, passed on so that the request key is read
            // at click time.
            binding.nextButton.setOnClickListener { dismissWithResult(this) }
        }
    }

    private fun openArticle(articleId: Long) {
        // A detached fragment has no context, so the click then does nothing.
        context?.let {
            it.openArticle(articleId)
        }
    }

    private fun contactSupport() {
        context?.let {
            it.sendEmail("support@company.example")
        }
    }

    private fun dismissWithResult(arguments: Bundle) {
        // The empty bundle only signals the confirm tap to a listener on this key; with no key the
        // dialog just closes.
        arguments.getString(IOT_DEVICE_ERROR_REQUEST_KEY)?.let {
            setFragmentResult(it, bundleOf())
        }
        dismiss()
    }
}

/**
 * These keys are written by create and read in onViewCreated, so both sides must use the same
 * constant.
 */
private const val IOT_DEVICE_ERROR_ICON = "IoTDeviceErrorFragment.icon"
private const val IOT_DEVICE_ERROR_TITLE = "IoTDeviceErrorFragment.title"
private const val IOT_DEVICE_ERROR_MESSAGE = "IoTDeviceErrorFragment.message"
private const val IOT_DEVICE_ERROR_HELP_CTA = "IoTDeviceErrorFragment.help_cta"
private const val IOT_DEVICE_ERROR_ARTICLE_ID = "IoTDeviceErrorFragment.article_id"
private const val IOT_DEVICE_ERROR_CTA = "IoTDeviceErrorFragment.button_cta"
private const val IOT_DEVICE_ERROR_REQUEST_KEY = "IoTDeviceErrorFragment.request_key"

/**
 * The tag is used both when adding the dialog and when showIfAbsent looks it up.
 */
private const val TAG = "IoTDeviceErrorFragment"
