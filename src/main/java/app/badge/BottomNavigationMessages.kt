/*
 * Shows or hides the bar's messages item and sets its count badge; the two bind functions just
 * forward to the extensions below.
 */
package app.badge

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lornerel.rest.R

fun bindMessagesItemVisible(view: BottomNavigationView, visible: Boolean) {
    view.setMessagesItemVisible(visible)
}

fun bindMessageCount(view: BottomNavigationView, messageCount: Int) {
    view.setMessageCount(messageCount)
}

fun BottomNavigationView.setMessageCount(messageCount: Int) {
    getOrCreateBadge(R.id.menu_item_messages).apply {
        number = messageCount
        // The number is always set, but a count of zero or less hides the badge.
        isVisible = messageCount > 0
    }
}

fun BottomNavigationView.setMessagesItemVisible(visible: Boolean) {
    menu.findItem(R.id.menu_item_messages)?.apply {
        isVisible = visible
    }
}
