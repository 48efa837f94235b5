/*
 * Shows the detail text of a Tag, which render sets on the inflated layout.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import co.vallenor.rest.data.db.model.Tag
import com.lornerel.rest.databinding.ViewTagDescriptionBinding

class TagDescriptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout's views directly under this view.
     */
    private val binding: ViewTagDescriptionBinding =
        ViewTagDescriptionBinding.inflate(LayoutInflater.from(context), this)

    fun render(tag: Tag) {
        binding.tagDescription.text = tag.detail
    }
}
