/*
 * Shows a frameless, full-screen Compose dialog telling the user that the device is already
 * registered, with a help action and a close action. Callers use show, which builds the fragment
 * through newInstance so that the product and request key travel in its arguments. The lazy
 * properties read those arguments back when the view is built. Closing posts an empty fragment
 * result under the request key before dismissing, which notifies whoever listens on that key.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.composables2.appRoot
import app.core.openSetupArticle
import dialogs.showIfNotShown
import app.ui5.setContentWithLifecycle
import app.ui6.lazyStringArg
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import deviceRegistration.composables.DeviceAlreadyRegisteredScreen

/**
 * This fragment is for devices that are already registered. It offers a support link
 * and a try-again action to the user.
 */
class AlreadyRegisteredErrorFragment : DialogFragment() {

    /**
     * This is read on first access, after the arguments are set. API 33 and later use the typed
     * getSerializable overload, and older releases cast the untyped result. A missing or
     * wrong-type value throws IllegalArgumentException.
     */
    val product: Product by lazy {
        val arguments = arguments
        val value = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(ARG_PRODUCT, Product::class.java)
        } else {
            arguments?.getSerializable(ARG_PRODUCT) as? Product
        }
        requireNotNull(value) { "missing arg with key: $ARG_PRODUCT" }
    }
    val requestKey by lazyStringArg(ARG_REQUEST_KEY)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = ComposeView(requireContext()).apply {
        setContentWithLifecycle(viewLifecycleOwner) {
            appRoot {
                // The close action sets the result before dismiss, so a listener on requestKey
                // receives an empty bundle as its signal. The help action opens this product's
                // setup article with both extra parameters null.
                DeviceAlreadyRegisteredScreen(
                    product = product,
                    displayHelpTopic = {
                        requireContext().openSetupArticle(product, null, null)
                    },
                    dismiss = {
                        setFragmentResult(requestKey, bundleOf())
                        dismiss()
                    },
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created. With no frame, the Compose screen draws
        // all of its own chrome in the app theme.
        setStyle(STYLE_NO_FRAME, R.style.HatchTheme_App)
    }

    companion object {
        private const val TAG = "AlreadyRegisteredErrorFragment"
        /**
         * Both keys are prefixed with the tag, which keeps them distinct inside the bundle.
         */
        private const val ARG_PRODUCT = "$TAG.product"
        private const val ARG_REQUEST_KEY = "$TAG.request_key"

        fun newInstance(product: Product, requestKey: String?): AlreadyRegisteredErrorFragment {
            return AlreadyRegisteredErrorFragment().apply {
                arguments = bundleOf(
                    ARG_PRODUCT to product,
                    ARG_REQUEST_KEY to requestKey,
                )
            }
        }

        /**
         * The same TAG goes to showIfNotShown and to show, so the check and the added fragment use
         * one tag.
         */
        fun show(fragmentManager: FragmentManager, product: Product, requestKey: String?) {
            fragmentManager.showIfNotShown(TAG) {
                newInstance(product, requestKey).show(fragmentManager, TAG)
            }
        }
    }
}
