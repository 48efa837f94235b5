package com.lornerel.rest.service

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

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
) : PlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter, notificationListener) {

	@SuppressLint("RestrictedApi")
	override fun getActions(player: Player): MutableList<String> =
		super.getActions(player).filter {
			// Every other action, such as next or previous, is dropped. The filtered list is
			// copied into a new mutable list to match the overridden return type.
			it == ACTION_PAUSE || it == ACTION_PLAY || it == ACTION_STOP
		}.toMutableList()
}
