/*
 * Builds the message-center HTTPS link on the host named in app resources, adding the message id
 * and fixed tracking parameters.
 */
package com.lornerel.rest.domain.repository

import android.app.Application
import android.net.Uri
import com.lornerel.rest.R

class MessageCenterRepository(private val application: Application) {

    fun getMessageCenterUrl(messageId: String): Uri {
        val host = application.getString(R.string.app_host)
        // Uri.Builder encodes each value, so an id containing '&' or spaces stays a single
        // messageid parameter.
        return Uri.Builder()
            .scheme("https")
            .authority(host)
            .appendPath("l")
            .appendPath("restore")
            .appendPath("message-center")
            .appendQueryParameter("messageid", messageId)
            .appendQueryParameter("utmSource", "airship")
            .appendQueryParameter("campaign", "messageCenter")
            .build()
    }
}
