package com.lornerel.rest.base.deeplink

import android.content.Intent
import com.lornerel.lib.domain.entity.content.ContentItem

// Moved out of DeepLinkingViewModel's companion so RHBActivity can read them without the view model.
const val IN_APP_DEEPLINK_ACTION = "action_in_app_depplink"
const val IN_APP_DEEPLINK_CONTENT_ITEM_EXTRA = "content_item"

fun Intent.getInAppIntentContentItemExtra(): ContentItem? {
    return this.getParcelableExtra(IN_APP_DEEPLINK_CONTENT_ITEM_EXTRA)
}
