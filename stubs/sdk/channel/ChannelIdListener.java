// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package channel;

/** Told the channel id when the channel is created (the SDK's channel listener under the name the app imports). */
public interface ChannelIdListener {
    void onChannelCreated(String channelId);
}
