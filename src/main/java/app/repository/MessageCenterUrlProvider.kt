package app.repository

import android.app.Application
import android.net.Uri
import com.lornerel.rest.R

class MessageCenterUrlProvider(
    private val application: Application,
) : MessageUrlProvider {
    /**
     * The host comes from app_host, and Uri.Builder encodes the id, so "a b" becomes
     * messageid=a%20b.
     */
    override fun buildMessageUrl(messageId: String): String {
        return Uri.Builder()
            .scheme("https")
            .authority(application.getString(R.string.app_host))
            .appendPath("l")
            .appendPath("restore")
            .appendPath("message-center")
            .appendQueryParameter("messageid", messageId)
            .appendQueryParameter("utmSource", "airship")
            .appendQueryParameter("campaign", "messageCenter")
            .build()
            .toString()
    }
}
