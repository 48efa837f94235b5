package com.lornerel.rest.service

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.R

/**
 * Keeps only the play, pause and stop actions in the notification;
 * fast forward and the like are left out
 */
class HatchPlayerNotificationManager(
	context: Context,
	channelId: String,
	notificationId: Int,
	mediaDescriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter,
	notificationListener: PlayerNotificationManager.NotificationListener
) : PlayerNotificationManager(
	context,
	channelId,
	notificationId,
	mediaDescriptionAdapter,
	notificationListener,
	// The library's own defaults, as its Builder passes them: no custom actions, its icons, no group.
	null,
	R.drawable.exo_notification_small_icon,
	R.drawable.exo_notification_play,
	R.drawable.exo_notification_pause,
	R.drawable.exo_notification_stop,
	R.drawable.exo_notification_rewind,
	R.drawable.exo_notification_fastforward,
	R.drawable.exo_notification_previous,
	R.drawable.exo_notification_next,
	null
) {

	@SuppressLint("RestrictedApi")
	override fun getActions(player: Player): MutableList<String> =
		super.getActions(player).filter {
			// Every other action, such as next or previous, is dropped. The filtered list is
			// copied into a new mutable list to match the overridden return type.
			it == ACTION_PAUSE || it == ACTION_PLAY || it == ACTION_STOP
		}.toMutableList()
}
