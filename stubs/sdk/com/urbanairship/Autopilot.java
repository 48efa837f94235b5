// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Named in the manifest meta-data "com.urbanairship.autopilot"; its callback runs at take-off. */
public abstract class Autopilot {

    static final String AUTOPILOT_META_DATA = "com.urbanairship.autopilot";

    /** Called once the shared instance exists (onAirshipReady). */
    public void a(UAirship airship) {
    }

    /** Takes off with the autopilot class named in the application's manifest meta-data, if any. */
    public static void automaticTakeOff(Context context) {
        Application application = (Application) context.getApplicationContext();
        Autopilot autopilot = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(AUTOPILOT_META_DATA);
            if (className != null) {
                autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to load the Airship autopilot", e);
        }
        UAirship.takeOff(application, autopilot);
    }
}
