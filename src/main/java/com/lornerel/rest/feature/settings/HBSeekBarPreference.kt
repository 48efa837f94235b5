/*
 * Preference whose row hosts an HBSeekBar. Callers pass a mode, product and hardware string
 * through setSeekBarConfig and a value through setSeekBarProgress; each stores its input and calls
 * notifyChanged so the row is bound again. On bind, the bar is configured once, its progress
 * callbacks are forwarded to callChangeListener, and the stored progress is pushed into it.
 */
package com.lornerel.rest.feature.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.widget.HBSeekBar

class HBSeekBarPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    private var seekBarType: HBSeekBar.Mode? = null
    private var product: Product? = null
    private var hardware: String? = null
    private var progress: Int = 0

    init {
        layoutResource = R.layout.preference_seek_bar
    }

    fun setSeekBarConfig(type: HBSeekBar.Mode, product: Product, hardware: String?) {
        this.seekBarType = type
        this.product = product
        this.hardware = hardware
        notifyChanged()
    }

    fun setSeekBarProgress(progress: Int) {
        this.progress = progress
        notifyChanged()
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        // Nothing is bound until setSeekBarConfig has supplied a mode or a product.
        if (seekBarType == null && product == null) {
            return
        }
        val brightnessSeekBar = view.findViewById(R.id.brightnessSeekBar) as? HBSeekBar
        // The bar is bound once, so a rebind does not start its streams again. It is also skipped
        // when the view has no brightnessSeekBar.
        if (!(brightnessSeekBar?.isBound() ?: true)) brightnessSeekBar?.bind(seekBarType!!, product!!, hardware)
        brightnessSeekBar?.onProgressChangeListener = object : HBSeekBar.ProgressListener {
            override fun onProgress(progress: Int) {
                callChangeListener(progress)
            }
        }
        // Pushed on every bind so the bar shows the last value given to setSeekBarProgress.
        brightnessSeekBar?.setProgress(progress)
    }
}
