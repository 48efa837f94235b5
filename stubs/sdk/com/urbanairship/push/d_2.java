// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.push;

/** A tapped notification action button (obfuscated name the app calls). */
public final class d_2 {
}
