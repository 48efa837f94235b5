/*
 * Data-binding adapters that turn the nullable restore models from layout attributes into render
 * calls on BaseDoubleMoonView.
 */
@file:JvmName("BaseDoubleMoonViewKt")

package com.lornerel.rest.feature.remote.restore.widget

import androidx.databinding.BindingAdapter
import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.lib.domain.model.restore.toColor
import com.lornerel.lib.domain.model.restore.toSound

@BindingAdapter(value = ["color", "sound"], requireAll = false)
fun bindColorAndSound(view: BaseDoubleMoonView, color: RestoreColor?, sound: RestoreSound?) {
    val colorModel = color?.toColor()
    val soundModel = sound?.toSound()
    // Picks one of four calls from the two converted values: both present calls renderBoth, a
    // sound alone calls renderOnlySound, a color alone calls renderOnlyColor, and neither calls
    // renderBothEmpty.
    if (colorModel != null && soundModel != null) {
        view.renderBoth(soundModel, colorModel)
    } else if (soundModel != null) {
        view.renderOnlySound(soundModel)
    } else if (colorModel != null) {
        view.renderOnlyColor(colorModel)
    } else {
        view.renderBothEmpty()
    }
}

@BindingAdapter("step")
fun bindZalteLio(view: BaseDoubleMoonView, step: RestoreStep?) {
    // A null step makes no call, so the view keeps whatever it last rendered.
    step?.let { view.render(it) }
}
