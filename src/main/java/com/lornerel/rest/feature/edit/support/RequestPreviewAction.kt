/*
 * Exposes the support's preview request as a no-argument function object.
 */
package com.lornerel.rest.feature.edit.support

class RequestPreviewAction(private val support: EditAlarmSupport) : () -> Unit {
  override operator fun invoke() = support.requestPreview()
}
