/*
 * A ConstraintLayout that inflates its tag layout into itself once and shows a tag's title as
 * text.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ViewTagDescriptionBinding
import co.vallenor.rest.data.db.model.Tag

class TagView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = ViewTagDescriptionBinding.inflate(LayoutInflater.from(context), this)

    fun bindTag(tag: Tag) {
        // Rebinding replaces the text, so one view can show different tags.
        binding.tagDescription.text = tag.title
    }
}
