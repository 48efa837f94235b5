package app.di2

import com.lornerel.rest.R

/** Attribute arrays that the app's custom views read, in the index order their readers use. */
object ResourceIds {
    val CURATED_CONTENT_ITEM_VIEW: IntArray
        get() = R.styleable.CuratedContentItemView
}
