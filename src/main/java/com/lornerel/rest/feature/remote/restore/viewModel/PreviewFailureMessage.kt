/*
 * Builds a failure text naming the sound and color ids, concatenating them only when the function
 * is invoked.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.rest.domain.model.StepColor
import com.lornerel.rest.domain.model.StepSound

internal class PreviewFailureMessage(
    private val sound: StepSound,
    private val color: StepColor,
) : () -> String {
    override fun invoke(): String = "Failed trying to preview " + sound.id + " and " + color.id
}
