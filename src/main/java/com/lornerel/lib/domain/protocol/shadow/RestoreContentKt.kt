package com.lornerel.lib.domain.protocol.shadow

import com.lornerel.lib.domain.model.restore.RestoreColor
import com.lornerel.lib.domain.model.restore.RestoreSound

/**
 * The color a device reports, as the restore model. An absent id or intensity reads as 0; the
 * content item is left for the caller to attach.
 */
fun ColorContent.toRestoreColor() = RestoreColor(id ?: 0, intensity ?: 0, duration, until)

/**
 * The sound a device reports, as the restore model. An absent id or volume reads as 0; the content
 * item is left for the caller to attach.
 */
fun SoundContent.toRestoreSound() = RestoreSound(id ?: 0, volume ?: 0, duration, _until)
