package app.extensions

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * A convenience extension function on BottomNavigationView. This lets the View set a
 * new selected item and OnNavigationItemSelectedListener from menuItemId.
 *
 * @param menuItemId The item ID of the menuItem to select.
 * @param itemSelectedListener The listener in question for OnNavigationItemSelectedListener.
 * @param dispatchOnItemSelected True if you want to trigger the listener on the new selected
 *                               item ID from `menuItemId`.  False if you don't.
 */
public fun BottomNavigationView.selectItem(
    menuItemId: Int,
    itemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener,
    dispatchOnItemSelected: Boolean
) {
    // With the listener removed, setSelectedItemId changes the selection without calling any
    // listener for the new item.
    if (!dispatchOnItemSelected) {
        setOnNavigationItemSelectedListener(null)
    } else {
        setOnNavigationItemSelectedListener(itemSelectedListener)
    }
    setSelectedItemId(menuItemId)
    // The listener is always installed last, so later user selections reach it whichever way the
    // flag was set.
    setOnNavigationItemSelectedListener(itemSelectedListener)
}
