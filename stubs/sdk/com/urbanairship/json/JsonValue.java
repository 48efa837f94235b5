// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.json;

/** A JSON value carried by layout actions. */
public final class JsonValue {
}
