/*
 * Data-binding hooks for the messages item of a bottom navigation bar. One sets the item's unread
 * badge and the other shows or hides the item itself.
 */
package com.lornerel.rest.feature.messageCenter

import androidx.databinding.BindingAdapter

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lornerel.rest.R

@BindingAdapter(value = ["unreadMessageCount"])
fun updateBottomNavUnreadMessageCount(view: BottomNavigationView, messageCount: Int) {
    view.updateMessagesBadge(messageCount)
}

/**
 * The badge is created on the first call and reused after that; a count of 0 or less still stores
 * the number but hides the badge.
 */
fun BottomNavigationView.updateMessagesBadge(messageCount: Int)  = with(getOrCreateBadge(R.id.menu_item_messages))  {
    number = messageCount
    isVisible = messageCount > 0
}

@BindingAdapter(value = ["showMessageCenter"])
fun updateBottomNavShowMessageCenter(view: BottomNavigationView, visible: Boolean) {
    view.updateShowMessageCenter(visible)
}

fun BottomNavigationView.updateShowMessageCenter(visible: Boolean) {
    // Does nothing if the menu has no messages item.
    val messagesMenuItem = menu.findItem(R.id.menu_item_messages) ?: return
    messagesMenuItem.isVisible = visible
}
