// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

import java.util.Map;

/** A Message Center message. */
public class Message {

    private final String messageId;
    private final String title;
    private final String listIconUrl;
    private final Map<String, String> extras;
    private volatile boolean read;

    Message(String messageId, String title, String listIconUrl, Map<String, String> extras, boolean read) {
        this.messageId = messageId;
        this.title = title;
        this.listIconUrl = listIconUrl;
        this.extras = extras;
        this.read = read;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getListIconUrl() {
        return listIconUrl;
    }

    public Map<String, String> getExtrasMap() {
        return extras;
    }

    public boolean isRead() {
        return read;
    }

    void markRead() {
        read = true;
    }
}
