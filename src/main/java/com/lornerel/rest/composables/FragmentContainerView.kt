/*
 * Hosts at most one fragment in a FrameLayout: the fragment property reads and swaps it through
 * the given FragmentManager, with this view's id as the container id.
 */
package com.lornerel.rest.composables

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit

internal class FragmentContainerView(
  context: Context,
  private val fragmentManager: FragmentManager,
  @IdRes id: Int,
) : FrameLayout(context) {
  init {
    // The view id doubles as the container id, so findFragmentById and replace both target this view.
    this.id = id
  }

  var fragment: Fragment?
    get() = fragmentManager.findFragmentById(id)
    set(fragment) {
      val existingFragment = fragmentManager.findFragmentById(id)
      // Skips the commit when the same fragment is set again.
      if (existingFragment != fragment) {
        // allowStateLoss lets a set after state saving commit without throwing.
        fragmentManager.commit(allowStateLoss = true) {
          setReorderingAllowed(true)
          if (fragment == null) {
            if (existingFragment != null) {
              remove(existingFragment)
            }
          } else {
            replace(id, fragment)
          }
        }
      }
    }
}
