// Stand-in for Firebase Remote Config (not served by any registry): only the members the app calls.
package com.google.firebase.remoteconfig;

/** One config value. */
public interface FirebaseRemoteConfigValue {
    String asString();
}
