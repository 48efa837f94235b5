/*
 * Drives the device registration or Wi-Fi configuration screen for a BLE device, choosing the
 * title text and the visual from the registration command and product supplied by the base
 * fragment. onViewCreated fills progressIndicatorLayout with one of three visuals: a flipper of
 * education tips, a Lottie animation with replay controls, or a static product image. For the
 * Lottie path, showLottieAnimation stores the view and a replay runnable in fields that
 * compositionListener and onPause later use. When registration finishes, onRegistrationDone clears
 * that layout and either hands off to the base class or shows a completion image and a button that
 * opens the remote screen.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import app.ui3.VisibilityListener

import app.extensions.makeInvisible
import app.extensions.makeVisible
import app.routine4.ThingDevice.DeviceCommand
import app.databinding.DeviceReplayBinding
import app.databinding.TipBinding
import app.ui6.fadeIn
import app.ui6.fadeOut

import ble.BleDevice

import co.vallenor.rest.domain.Product

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory

import java.util.concurrent.TimeUnit

import com.lornerel.rest.base.delegates.viewBinding

import org.koin.android.ext.android.inject

class DeviceRegistrationFragment : AbstractDeviceRegistrationFragment(R.layout.fragment_device_registration) {

    // The binding of fragment_device_registration: nextButton is the done button, progressBar the
    // progress view.
    private val binding: DeviceReplayBinding by viewBinding(DeviceReplayBinding::bind)

    /**
     * Created only on the Lottie path. It stays null for other products, so onPause has nothing to
     * cancel for them.
     */
    private var replayRunnable: Runnable? = null
    /**
     * Holds the view created by showLottieAnimation so that compositionListener can reset it and
     * onPause can detach the listener. It stays null on other paths, so those calls do nothing.
     */
    private var animationView: LottieAnimationView? = null

    /**
     * Resolved lazily by Koin on first access, which happens only when the completion button is
     * tapped.
     */
    private val ioTDeviceIntentFactory: IoTDeviceIntentFactory by inject()

    // Once the animation is loaded, show the replay controls and fade the animation in
    private val compositionListener = LottieOnCompositionLoadedListener {
        binding.replayFrameLayout.visibility = View.VISIBLE
        // Starts the replay 5000 ms after the composition loads, unless onPause removes the
        // callback first. If replayRunnable is null, nothing is scheduled.
        binding.replayFrameLayout.postDelayed(replayRunnable, 5000)
        animationView?.apply {
            // Resets to the start frame and plays once. The alpha of 0 makes fadeIn begin from
            // fully transparent.
            progress = 0f
            repeatCount = 0
            visibility = View.VISIBLE
            alpha = 0f
            fadeIn()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The configuration commands name the product in a formatted title. Registration uses
        // fixed title and subtitle strings for RESTORE and REST_MINI, and a formatted title for
        // every other product.
        when (registrationCommand) {
            DeviceCommand.SET_INTENT_WIFI_CONFIGURATION, DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> {
                binding.titleTextView.text = getString(R.string.configuring_device_title, product.officialName)
            }
            else -> {
                when (product) {
                    Product.RESTORE -> {
                        binding.titleTextView.text = getString(R.string.restore_reg_title)
                        binding.subtitleTextView.text = getString(R.string.restore_reg_subtitle)
                    }
                    Product.REST_MINI -> {
                        binding.titleTextView.text = getString(R.string.rest_mini_reg_title)
                        binding.subtitleTextView.text = getString(R.string.rest_mini_reg_subtitle)
                    }
                    else -> {
                        binding.titleTextView.text = getString(R.string.registering_device_title, product.officialName)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VisibilityListener)?.onVisibilityChanged(false)
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending auto-replay and stops listening for composition loads, so neither
        // callback touches the binding while the fragment is paused.
        replayRunnable?.let { binding.replayFrameLayout.removeCallbacks(it) }
        animationView?.removeLottieOnCompositionLoadedListener(compositionListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val product = this.product
        // Only SET_INTENT_REGISTRATION varies by product: REST_PLUS gets the tip flipper and
        // RESTORE the Lottie animation. Every other product, and every other command, gets the
        // static image.
        when (registrationCommand) {
            DeviceCommand.SET_INTENT_REGISTRATION -> {
                when (product) {
                    Product.REST_PLUS -> {
                        showEducationFlipper(view.context)
                    }
                    Product.RESTORE -> {
                        showLottieAnimation()
                    }
                    else -> {
                        showProductImage(product)
                    }
                }
            }
            else -> showProductImage(product)
        }
    }

    override fun onRegistrationDone() {
        binding.replayFrameLayout.visibility = View.GONE
        binding.nextButton.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.nextButton.text = getText(R.string.done)

        // Emptying progressIndicatorLayout removes whichever flipper, animation or image
        // onViewCreated added before the completion view is set up.
        binding.progressIndicatorAnimation.makeInvisible()
        binding.progressIndicatorLayout.removeAllViews()

        // Registration defers to the base class. Any other command stays on this screen, showing
        // "update complete" and a product-specific success image.
        if (registrationCommand != DeviceCommand.SET_INTENT_REGISTRATION) {
            binding.titleTextView.text = getString(R.string.update_complete)
            binding.subtitleTextView.text = ""

            binding.progressIndicatorLayout.visibility = View.VISIBLE
            binding.progressIndicatorLayout.apply {
                addView(
                    AppCompatImageView(binding.progressIndicatorLayout.context).apply {
                        setImageResource(
                            when (product) {
                                // Products that share artwork are grouped together. Any product
                                // not listed falls back to the generic success drawable.
                                Product.REST_PLUS, Product.RIOT, Product.RIOT_PLUS -> R.drawable.ic_registration_success_rp
                                Product.RESTORE, Product.RESTORE_IOT -> R.drawable.ic_registration_success_r
                                Product.REST_MINI -> R.drawable.ic_registration_success_rm
                                Product.RESTORE_V4 -> R.drawable.ic_registration_success_r_v4
                                else -> R.drawable.ic_registration_success
                            }
                        )
                    })
            }

            binding.nextButton.setOnClickListener {
                with(ioTDeviceIntentFactory) {
                    // SINGLE_TOP with CLEAR_TOP brings an existing remote screen to the front and
                    // drops the activities above it. This activity then finishes, so back does not
                    // return here.
                    startActivity(createRemoteIntentByMacAddress(it.context, macAddress).apply {
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
                    requireActivity().finish()
                }
            }
        } else {
            super.onRegistrationDone()
        }
    }

    private fun showProductImage(product: Product) {
        binding.progressIndicatorAnimation.makeVisible()
        binding.replayFrameLayout.makeInvisible()

        // The image fills the layout and is centred. A product outside the listed ones gets
        // resource id 0.
        binding.progressIndicatorLayout.apply {
            makeVisible()
            addView(
                AppCompatImageView(binding.progressIndicatorLayout.context).apply {
                    setImageResource(
                        when (product) {
                            Product.REST_PLUS, Product.RIOT, Product.RIOT_PLUS -> R.drawable.illo_r_plus_portrait
                            Product.RESTORE, Product.RESTORE_IOT -> R.drawable.ic_registration_r
                            Product.REST_MINI -> R.drawable.ic_registration_rm
                            Product.RESTORE_V4 -> R.drawable.ic_registration_r_v4
                            else -> 0
                        })
                },
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.CENTER
                })
        }
    }

    private fun showEducationFlipper(context: Context) {
        val flipper = ViewFlipper(context).apply {
            // TimeUnit converts 8 seconds to 8000 ms. With isAutoStart set, the flipper starts
            // cycling once it is attached to a window.
            flipInterval = TimeUnit.SECONDS.toMillis(8).toInt()
            isAutoStart = true
        }
        for (tipNum in 1..3) {
            // The tip is inflated with the flipper as its parent so its layout params apply, but
            // it is not attached. addView below adds it, avoiding a double attach.
            val tipBinding = TipBinding.inflate(layoutInflater, flipper, false)
            // Tips 1 and 3 share the keppel background, and tip 2 uses astronaut.
            when (tipNum) {
                1 -> {
                    tipBinding.tipTextView.setText(R.string.reg_education_1)
                    val color = ContextCompat.getColor(context, R.color.keppel)
                    tipBinding.tipTextView.setBackgroundColor(color)
                    tipBinding.tipImageView.setImageResource(R.drawable.ic_pairing)
                }
                2 -> {
                    tipBinding.tipTextView.setText(R.string.reg_education_2)
                    val color = ContextCompat.getColor(context, R.color.astronaut)
                    tipBinding.tipTextView.setBackgroundColor(color)
                    tipBinding.tipImageView.setImageResource(R.drawable.ic_battery)
                }
                3 -> {
                    tipBinding.tipTextView.setText(R.string.reg_education_3)
                    val color = ContextCompat.getColor(context, R.color.keppel)
                    tipBinding.tipTextView.setBackgroundColor(color)
                    tipBinding.tipImageView.setImageResource(R.drawable.ic_restore)
                }
            }

            flipper.addView(tipBinding.root)
        }
        binding.progressIndicatorLayout.addView(flipper)
        binding.replayFrameLayout.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun showLottieAnimation() {
        binding.progressBar.visibility = View.GONE

        // Gives the animation container a width-to-height ratio of 1:1.25.
        binding.progressIndicatorLayout.updateLayoutParams<ConstraintLayout.LayoutParams> { dimensionRatio = "1:1.25" }
        val lottieAnimationView = createAnimationView()
        animationView = lottieAnimationView

        // The listener is added before the view is attached. It then fires once the composition
        // loads, which posts the delayed replay.
        lottieAnimationView.addLottieOnCompositionLoadedListener(compositionListener)
        binding.progressIndicatorLayout.addView(animationView)

        // The runnable is built once and captures this call's animation view. Later calls keep the
        // first runnable.
        if (replayRunnable == null) {
            replayRunnable = Runnable { startReplayAnimation(lottieAnimationView) }
        }

        binding.replayButton.text = getString(R.string.watch_video)
        binding.replayButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_watch_video, 0, 0, 0)
        binding.replayButton.setOnClickListener { startReplayAnimation(lottieAnimationView) }

        // Removes any earlier pending post of the runnable, so compositionListener is left to
        // schedule the only one.
        binding.replayFrameLayout.removeCallbacks(replayRunnable)
    }

    private fun createAnimationView(): LottieAnimationView {
        binding.replayFrameLayout.visibility = View.GONE
        return LottieAnimationView(context).apply {
            setAnimation(R.raw.restore_reg)
            // Replay controls fade in near the end of the animation and fade out while it plays
            addAnimatorUpdateListener { animation ->
                if (animation.animatedValue as Float >= 0.99f) {
                    binding.replayFrameLayout.apply {
                        visibility = View.VISIBLE
                        alpha = 0f
                        fadeIn()
                    }
                } else {
                    binding.replayButton.text = getString(R.string.watch_again)
                    binding.replayButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_replay, 0, 0, 0)
                    binding.replayFrameLayout.apply {
                        visibility = View.GONE
                        alpha = 1f
                        fadeOut()
                    }
                }
            }
        }
    }

    private fun startReplayAnimation(lottieAnimationView: LottieAnimationView) {
        binding.progressBar.visibility = View.VISIBLE
        // Later taps call playAnimation without resetting progress first. Only this first start
        // explicitly rewinds to frame 0.
        binding.replayButton.setOnClickListener {
            lottieAnimationView.playAnimation()
        }
        lottieAnimationView.progress = 0f
        lottieAnimationView.playAnimation()
    }

    companion object {

        /**
         * The returned fragment is whatever withBleDevice returns when called on a new
         * DeviceRegistrationFragment.
         */
        fun newInstance(bleDevice: BleDevice): AbstractDeviceRegistrationFragment = DeviceRegistrationFragment()
            .withBleDevice(bleDevice)
    }
}
