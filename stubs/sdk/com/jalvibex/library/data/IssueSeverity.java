// Stand-in for the Jalvibex screen-capture and bug-report SDK (not served by any registry): only the members the app calls.
package com.jalvibex.library.data;

public enum IssueSeverity {
    VeryLow,
    Critical
}
