package com.lornerel.rest.base.extensions

import androidx.annotation.IdRes
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Updates the currently selected [BottomNavigationView] Menu item
 * @param menuItemId The [MenuItem] id to update the selection to
 * @param itemSelectedListener The new listener to be attached to this [BottomNavigationView]
 * @param dispatchOnItemSelected false to avoid the newly set [itemSelectedListener] from being notified
 */
fun BottomNavigationView.setSelectedItem(
  @IdRes menuItemId: Int,
  itemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener,
  dispatchOnItemSelected: Boolean = true
) {
  // removes the currently attached OnNavigationItemSelectedListener so it isn't notified of this selection
  if (!dispatchOnItemSelected) {
    setOnNavigationItemSelectedListener(null)
  }

  // Notifies whichever listener is still attached, which is the previous one when dispatching and
  // never itemSelectedListener.
  selectedItemId = menuItemId
  // Attached only after the selection, so it sees later selections only.
  setOnNavigationItemSelectedListener(itemSelectedListener)
}
