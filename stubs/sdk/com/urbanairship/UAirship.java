// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship;

import android.app.Application;

/** The shared Airship instance; obfuscated accessors are the names the app's code calls. */
public final class UAirship {

    private static UAirship sharedAirship;

    private final NamedUser namedUser = new NamedUser();
    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final UrlAllowList urlAllowList = new UrlAllowList();
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final ChannelTags channelTags = new ChannelTags();

    private UAirship() {
    }

    /** Creates the shared instance, runs the autopilot's ready callback, then creates the channel. */
    static synchronized void takeOff(Application application, Autopilot autopilot) {
        if (sharedAirship != null) {
            return;
        }
        sharedAirship = new UAirship();
        if (autopilot != null) {
            autopilot.a(sharedAirship);
        }
        sharedAirship.channel.create();
    }

    /** Returns the shared instance; before take-off one is made without an autopilot. */
    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            sharedAirship = new UAirship();
            sharedAirship.channel.create();
        }
        return sharedAirship;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel o() {
        return channel;
    }

    public UrlAllowList E() {
        return urlAllowList;
    }

    public ActionRegistry g() {
        return actionRegistry;
    }

    public ChannelTags i() {
        return channelTags;
    }
}
