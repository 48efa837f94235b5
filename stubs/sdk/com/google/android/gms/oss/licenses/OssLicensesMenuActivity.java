// Stand-in for Play services OSS licences (not served by any registry): only the members the app calls.
package com.google.android.gms.oss.licenses;

import android.app.Activity;

/** The open-source licences screen; no licence list is generated here, so it is empty. */
public class OssLicensesMenuActivity extends Activity {
}
