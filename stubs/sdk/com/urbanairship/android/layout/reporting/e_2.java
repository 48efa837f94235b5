// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.android.layout.reporting;

/** Layout state reported with form events (obfuscated name the app calls). */
public final class e_2 {
}
