package com.lornerel.rest.feature.remote.widget

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.HatchSeekBarBinding
import app.text.containsTwo
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import logging.AppLogger

/**
 * A SeekBar to control values of the hardware properties such as volume
 * and brightness with convenient up/down buttons, and some other goodies.
 */
class HBSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val DEFAULT_MAX_VALUE = 100

        /** Lowest device volume value of the normalized [Product.REST] volume scale. */
        private const val MIN_REST_VOLUME = 8
    }

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    enum class Mode {
        BRIGHTNESS,
        VOLUME,
        CLOCK
    }

    /**
     * For emitting values to the caller when a user changes tick position with
     * either touch/slide or with an up/down buttons.
     */
    var onProgressChangeListener: ProgressListener? = null

    /**
     * Emit values to the SeekBar from either the caller via [setProgress]
     * or from user interaction (up/down).
     */
    private val valueSubject = PublishSubject.create<Int>()

    /**
     * Trigger the show/hide animation of the label based on user interaction
     * or on value propagation from outside our widget.
     */
    private val animationTrigger = PublishSubject.create<Int>()

    /**
     * Observe when user changes the SeekBar so we could emit the 'progress' values in
     * proper sampling rates (1sec) leading to a better user experience.
     */
    private val userProgressSubject = PublishSubject.create<Int>()

    /**
     * To disable the user changeable values stream from emitting the values for a while.
     */
    private var userChanging = false

    /**
     * [Mode] for the widget to draw the correct [R.drawable] for the thumb.
     */
    private lateinit var type: Mode

    /** The [Product] for determining SeekBar behavior. */
    private lateinit var product: Product

    /** Reference to the [HatchSeekBarBinding]. */
    private val binding: HatchSeekBarBinding = HatchSeekBarBinding.inflate(LayoutInflater.from(context), this)

    /** For detecting touch-drag offsets on the thumb (such as whether the touch was on the thumb or not). */
    private var touchOffsetX: Float? = null
    private var touchOffsetY: Float? = null
    private var isTouchInThumb = false
    val seekBarBounds = Rect()

    /**
     * Lazy, so it is measured once from the thumb bounds at first use and is not updated when the
     * thumb drawable is swapped. A 40px-wide thumb gives 1.2px.
     */
    private val paddingX: Float by lazy {
        // 3% of the thumb's total 'width' added to X.
        (binding.seekBar.thumb.bounds.width() * 0.03).toFloat()
    }

    /**
     * To control seek tracking state, which is updated from the user controlled seek bar widget interactions.
     */
    private var isTracking = false

    /** The hardware version of the device. */
    private var hardwareVersion: String? = null

    /**
     * Return the current progress of the slider.
     */
    fun getProgress() = binding.seekBar.progress

    /**
     * Does SeekBar has all its streams and variables initialized or not. True if's initialized.
     */
    private var bound = false

    /**
     * Return true if [HBSeekBar] has been initialized to start listening for the streams, false otherwise.
     */
    fun isBound() = bound

    /**
     * Holds the stream subscriptions made in [bind].
     */
    private lateinit var viewDisposable: CompositeDisposable

    private val touchListener = OnTouchListener { view, event -> handleTouch(view, event) }

    /** Listener for down click. */
    private val downClickListener = OnClickListener { onDownClick() }

    /** Listener for up click. */
    private val upClickListener = OnClickListener { onUpClick() }

    /**
     * Listen to the changes coming from the user and instruct both
     * the progress listener and UI to update.
     */
    private val seekChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Programmatic changes arrive with fromUser false and are applied through
            // updateProgress. A change while tracking is still treated as user input.
            if (!fromUser && !isTracking) {
                // Do not propagate progress if it is not from the user (or if it's not tracking touches as well).
                return
            }
            userChanging = true

            // The SeekBar already sits at this position, so only the thumb and label are updated.
            // The device value is then queued for the throttled listener.
            updateProgress(toDeviceValue(progress), shouldChangeSeekBar = false)
            userProgressSubject.onNext(toDeviceValue(progress))
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            isTracking = true
            showLabel()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            isTracking = false

            val progress = seekBar?.progress ?: 0
            // Emitting here restarts the one-second countdown that hides the label, which was held
            // back while tracking was true.
            animationTrigger.onNext(toDeviceValue(progress))
        }
    }

    /** Maximum SeekBar value for the bound [type]. */
    private val maxValueForProduct: Int
        get() = when (type) {
            // Every mode shares the same 0..100 scale, so SeekBar progress is always a percent and
            // the device conversions rely on that.
            Mode.BRIGHTNESS, Mode.VOLUME, Mode.CLOCK -> DEFAULT_MAX_VALUE
        }

    /** Dispose the streams started in [bind], if bound. */
    fun unbind() {
        // viewDisposable is lateinit and has no value before the first bind.
        if (bound) {
            viewDisposable.dispose()
            bound = false
        }
    }

    /**
     * Bind [HBSeekBar] to the [viewDisposable] and start listening to the streams.
     */
    fun bind(type: Mode, product: Product, hardwareVersion: String?) {
        bound = true
        viewDisposable = CompositeDisposable()

        // Must be set before any stream or listener is attached, because toDeviceValue, toPercent
        // and maxValueForProduct read these lateinit fields.
        this.type = type
        this.product = product
        this.hardwareVersion = hardwareVersion

        binding.seekBar.max = maxValueForProduct

        // Set proper thumb before enabling seek bar.
        when (type) {
            Mode.BRIGHTNESS,
            Mode.CLOCK -> setBrightnessThumb()
            Mode.VOLUME -> setVolumeThumb()
        }

        binding.upButton.setOnClickListener(upClickListener)
        binding.downButton.setOnClickListener(downClickListener)
        binding.seekBar.setOnSeekBarChangeListener(seekChangeListener)
        binding.seekBar.setOnTouchListener(touchListener)

        // Observe sent seek bar value change requests from above to trigger animations and/or changes for UI.
        viewDisposable.add(
            animationTrigger.observeOn(AndroidSchedulers.mainThread())
                .doOnNext { binding.progressTextView.clearAnimation() }
                .doOnNext { showLabel() }
                .debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnNext {
                    // The label stays up during a drag. onStopTrackingTouch emits again to hide it
                    // afterwards.
                    if (!isTracking) // wait until user touch ends
                        hideLabel()
                }
                .subscribe(),
        )

        // Observe our value stream to update labels and thumb values.
        viewDisposable.add(
            valueSubject
                .doOnNext {
                    // Runs on the emitting thread before the main-thread hop. The label is only
                    // re-shown when the value would actually move the thumb.
                    if (toPercent(it) != binding.seekBar.progress) {
                        animationTrigger.onNext(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { updateProgress(it, shouldChangeSeekBar = true) }
                .subscribe(),
        )

        // We only send the values when the requirements below are met.
        viewDisposable.add(
            userProgressSubject
                // 1. Take latest within 1sec.
                .throttleLatest(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                // 2. If 1sec passed, so let's emit the latest value.
                .doOnNext { onProgressChangeListener?.onProgress(it) }
                // 3. Then, don't allow another round for another second.
                .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext { userChanging = false }
                .subscribe(),
        )
    }

    /** Restore 'enable' values to seek bar and show icons respectively. */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.seekBar.isEnabled = enabled
        binding.downButton.isEnabled = enabled
        binding.upButton.isEnabled = enabled

        // Disabled thumb alpha is 30% (76 / 255).
        binding.seekBar.thumb.alpha = if (enabled) 255 else 76
    }

    /**
     * Set progress on the [SeekBar] programmatically.
     */
    fun setProgress(progress: Int) {
        // Set by clicks and drags. It is cleared only after user progress has been quiet for a
        // second following its last delivery, so device values set in the meantime cannot pull the
        // thumb back.
        if (userChanging) return // do not override progress while user is interacting with seek bar

        // do not override progress while user is controlling seek bar, otherwise there will be a weird visual effect
        if (isTracking) return

        valueSubject.onNext(progress)
    }

    /**
     * Emit value on [valueSubject].
     */
    private fun onDownClick() {
        // Stays at 0 instead of going below. The result is in device units, so it takes the same
        // path through valueSubject as setProgress.
        val newProgress = toDeviceValue(if (binding.seekBar.progress == 0) binding.seekBar.progress else binding.seekBar.progress - 1)
        userChanging = true
        valueSubject.onNext(newProgress)
        userProgressSubject.onNext(newProgress)
    }

    /**
     * Emit value on [valueSubject].
     */
    private fun onUpClick() {
        // Stays at the SeekBar max instead of going above.
        val newProgress =
            toDeviceValue(if (binding.seekBar.progress == binding.seekBar.max) binding.seekBar.progress else binding.seekBar.progress + 1)

        userChanging = true
        valueSubject.onNext(newProgress)
        userProgressSubject.onNext(newProgress)
    }

    /** Show the label for text animation. */
    private fun showLabel() {
        // Alpha is forced to 0 when the animation starts, so the 250 ms fade-in always starts from
        // transparent, even if a hide was midway.
        binding.progressTextView.animate().also {
            it.alpha(1.0f).setInterpolator(LinearInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {
                        // Make eligible.
                        binding.progressTextView.alpha = 0.0f
                    }
                }).duration = 250L

            it.start()
        }
    }

    /** Hide the label with an animation. */
    private fun hideLabel() {
        // Alpha is forced to 1 on start, so the fade-out always runs the full 250 ms from opaque.
        binding.progressTextView.animate().also {
            it.alpha(0.0f).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    // Make eligible.
                    binding.progressTextView.alpha = 1.0f
                }
            }).interpolator = LinearInterpolator()

            it.duration = 250L
            it.start()
        }
    }

    /**
     * The proper progress value will depend on the data getting sent/received by the device:
     *   - Value [0..100%] for the SeekBar.
     *   - Value [0..255] or [0..65535] for [Product.REST] and [Product.RESTORE]
     *     ([Product.RESTORE_IOT] respectively).
     */
    private fun toDeviceValue(progress: Int) = when {
        // Normalized volume factor.
        (type == Mode.VOLUME && product == Product.REST) && hardwareVersion?.containsTwo() == true -> {
            // Convert 100 to scale of [8..255] normalized volume factor for the REST.
            val volumeFactor = (255 - MIN_REST_VOLUME) * (progress / 100f) + MIN_REST_VOLUME
            // Keeps REST volume at or above 8. Progress 0 gives 8, 50 gives 247 * 0.5 + 8 = 131.5,
            // rounded to 132, and 100 gives 255. This branch also matches REST, so it must stay
            // ahead of the plain REST branch.
            Math.round(volumeFactor)
        }
        // If its a RESTORE/IOT product, we must multiply with the factor [1.0..65535.0].
        product.isIoTDevice -> {
            // Let's place 65535 total possible value, into 100. percent style value.
            val productScaleFactor = 65535 * (progress / 100f)
            // Example: 50 gives 32767.5, rounded to 32768, and 100 gives 65535.
            productScaleFactor.roundToInt()
        }
        // If its a REST product, we must multiply with the factor [255..255].
        product == Product.REST -> {
            // Let's place 255 total possible value, into 100 percent style value.
            val productScaleFactor = 255 * (progress / 100f)
            // Example: 1 gives 2.55, rounded to 3, and 50 gives 127.5, rounded to 128.
            productScaleFactor.roundToInt()
        }
        else -> progress
    }

    /**
     * The proper progress value will depend on the data getting sent/received by the device:
     *  - Value [0..100%] for the SeekBar.
     *  - Value [0..255] or [0..65535] for [Product.REST] ([Product.RESTORE] and [Product.RESTORE_IOT] respectively).
     */
    private fun toPercent(progress: Int) = when {
        // REST volume has a normalized volume factor.
        (type == Mode.VOLUME && product == Product.REST) && hardwareVersion?.containsTwo() == true -> {
            // Convert [8..255] to normalized 100 percent volume factor.
            val volumeFactor = 100 * ((progress - MIN_REST_VOLUME) / (255f - MIN_REST_VOLUME))
            // Inverse of the offset volume scale: 132 gives 100 * 124 / 247 = 50.2, so 50. Device
            // values below 8 give a negative percent, e.g. 0 gives -3.
            volumeFactor.roundToInt()
        }
        // If its a RESTORE/IOT product, we must multiply with the factor [1.0..65535.0].
        product.isIoTDevice -> {
            // Let's place 65535 total possible value, into 100. percent style value.
            val productScaleFactor = 100 * (progress / 65535f)
            // Example: 32768 gives 50.0008, so 50.
            productScaleFactor.roundToInt()
        }
        // If its a REST product, we must multiply with the factor [255..255].
        product == Product.REST -> {
            // Let's place 255 total possible value, into 100 percent style value.
            val productScaleFactor = 100 * (progress / 255f)
            // Example: 3 gives 1.18, so 1, which round-trips the toDeviceValue result for progress
            // 1.
            productScaleFactor.roundToInt()
        }
        else -> progress
    }

    /** Brightness thumb that's modifiable. */
    private fun setBrightnessThumb() {
        binding.seekBar.thumb = ContextCompat.getDrawable(context, R.drawable.ic_brightness_thumb)
    }

    /** Volume thumb that's modifiable.*/
    private fun setVolumeThumb() {
        binding.seekBar.thumb = ContextCompat.getDrawable(context, R.drawable.ic_volume_thumb)
    }

    /**
     * A custom on touch listener that listens to touch events so we could determine
     * whether we are on the "thumb" or not. This fixes the issue with the fact that
     * user could touch anywhere on the bar and "jump" the thumb position, after
     * that drag value is possible again by keeping the finger down on the screen.
     * Implementation was done within the following rules:
     *
     * -- "ACTION_DOWN" was on the thumb.
     * -- "ACTION_MOVE" --> drag is still active.
     * -- "ACTION_UP" --> "ACTION_DOWN" was on the thumb, or up is within the thumb range.
     */
    private fun handleTouch(view: View, event: MotionEvent): Boolean {
        // Track down --> move --> up if it was on the thumb.
        val thumbBounds = binding.seekBar.thumb.bounds
        val thumbMinX = thumbBounds.left.toFloat()
        val thumbMaxX = thumbBounds.right.toFloat()

        binding.seekBar.getGlobalVisibleRect(seekBarBounds)

        when {
            // Record down event plus offsets for the future arrivals.
            event.action == MotionEvent.ACTION_DOWN && touchOffsetX == null -> {
                touchOffsetX = (thumbBounds.exactCenterX() - event.x)
                touchOffsetY = (thumbBounds.exactCenterY() - event.y)

                isTouchInThumb = event.x in thumbMinX..thumbMaxX
                if (!isTouchInThumb) {
                    // 1. Don't bother if we didn't press on the thumb.
                    touchOffsetX = null
                    touchOffsetY = null
                    isTouchInThumb = false
                    // Consuming the event keeps it from the SeekBar, so a press on the track away
                    // from the thumb never moves the value.
                    return true
                }
            }

            // Record down event for the future arrivals.
            event.action == MotionEvent.ACTION_DOWN -> {
                // A later down keeps the offsets from the earlier one and only re-checks whether
                // it landed within the thumb's horizontal range.
                isTouchInThumb = event.x in thumbMinX..thumbMaxX
                if (!isTouchInThumb) {
                    // 1. Don't bother if we didn't press on the thumb.
                    touchOffsetX = null
                    touchOffsetY = null
                    isTouchInThumb = false

                    return true
                }
            }

            // Clear offsets when the gesture is taken away, so the next down records fresh ones.
            event.action == MotionEvent.ACTION_CANCEL -> {
                touchOffsetX = null
                touchOffsetY = null
            }

            // Should be off the thumb but still be moving.
            event.action == MotionEvent.ACTION_MOVE -> {
                // A move after a press outside the thumb is swallowed and its offsets are cleared,
                // so nothing is dragged.
                if (!isTouchInThumb) {
                    // 1. Don't bother if we didn't press on the thumb.
                    touchOffsetX = null
                    touchOffsetY = null

                    return true
                }
            }
        }

        // Shifts the event by the offset recorded on the first down, so the SeekBar sees the touch
        // at the thumb centre plus paddingX to the right. Grabbing the thumb off-centre then drags
        // it without a jump.
        touchOffsetX?.let { x ->
            touchOffsetY?.let { y ->
                event.offsetLocation(x + paddingX, y)
            }
        }

        // Reset variables so we can track another drag on the thumb.
        if (event.action == MotionEvent.ACTION_UP) {
            touchOffsetX = null
            touchOffsetY = null

            if (isTouchInThumb) {
                AppLogger.d("Processing ACTION_UP event, ACTION_DOWN was in range...")
            } else if (event.x !in thumbMinX..thumbMaxX) {
                // 2. Don't bother if we didn't release in range.
                isTouchInThumb = false
                // An up outside the thumb after a down that was also outside is consumed. An up
                // after a down on the thumb always reaches the SeekBar.
                return true
            }
        }

        return view.onTouchEvent(event)
    }

    private fun updateThumb(progress: Int) {
        val thumbDrawableId = when {
            progress <= 0 -> {
                // Set custom thumb for 0%.
                ContextCompat.getDrawable(context, R.drawable.ic_brightness_thumb_off)
            }
            progress == 1 -> {
                // Only RESTORE products get a distinct 1% thumb. Others keep the normal brightness
                // thumb.
                if (product == Product.RESTORE || product == Product.RESTORE_IOT) {
                    ContextCompat.getDrawable(context, R.drawable.ic_brightness_one_percent_thumb)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.ic_brightness_thumb)
                }
            }
            else -> {
                // Set brightness thumb by default for all other progress.
                ContextCompat.getDrawable(context, R.drawable.ic_brightness_thumb)
            }
        }
        binding.seekBar.thumb = thumbDrawableId
    }

    private fun updateProgress(progress: Int, shouldChangeSeekBar: Boolean) {
        // Make sure our listener is off. Let's ignore the progress from now on.
        binding.seekBar.setOnSeekBarChangeListener(null)

        if (shouldChangeSeekBar) {
            binding.seekBar.progress = toPercent(progress)
        }

        when (type) {
            Mode.BRIGHTNESS -> updateThumb(binding.seekBar.progress)

            Mode.VOLUME -> {
                binding.seekBar.thumb = if (binding.seekBar.progress > 0) {
                    ContextCompat.getDrawable(context, R.drawable.ic_volume_thumb_selector)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.ic_volume_thumb_mute)
                }
            }

            Mode.CLOCK -> updateThumb(binding.seekBar.progress)
        }

        // Radio style progress label.
        val max = binding.seekBar.max.toFloat()
        val radioFactor = binding.seekBar.progress.toFloat()
        val percent = ((radioFactor / max) * 100).roundToInt()
        val radioString = "$percent%"
        // Max is always 100, so the percent equals the progress. A progress of 0 shows the "off"
        // string instead of "0%".
        binding.progressTextView.text = if (binding.seekBar.progress == 0) resources.getString(R.string.off) else radioString

        // Start responding to progress again, we don't want to deal with touch lock.
        binding.seekBar.setOnSeekBarChangeListener(seekChangeListener)
    }
}
