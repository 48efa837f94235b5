/*
 * Shows a dialog fragment in one transaction that joins the back stack, optionally first removing
 * an existing dialog under the same tag.
 */
package com.lornerel.rest.base.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

inline fun <reified T : DialogFragment> FragmentManager.showDialogFragment(frag: T, tag: String? = null, replace: (T) -> Boolean = {_ -> true}) {
    val popFragment = findFragmentByTag(tag)
    beginTransaction().apply {
        // A fragment of another type under this tag stays in place.
        if ((popFragment is T) && replace(popFragment))
            popFragment.run(::remove)
        addToBackStack(null)
        frag.show(this, tag)
    }
}
