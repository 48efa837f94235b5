// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

import java.util.Map;

/** A message under the obfuscated accessor names the app calls. */
public final class n_2 extends Message {

    n_2(String messageId, String title, String listIconUrl, Map<String, String> extras, boolean read) {
        super(messageId, title, listIconUrl, extras, read);
    }

    /** getExtrasMap */
    public Map<String, String> e() {
        return getExtrasMap();
    }

    /** getMessageId */
    public String h() {
        return getMessageId();
    }

    /** getListIconUrl */
    public String f() {
        return getListIconUrl();
    }

    /** getTitle */
    public String p() {
        return getTitle();
    }

    /** isRead */
    public boolean t() {
        return isRead();
    }
}
