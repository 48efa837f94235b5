// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

/** The inbox listener under the obfuscated name the app calls. */
public interface m_2 extends InboxListener {
}
