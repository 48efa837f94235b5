package com.lornerel.lib.domain.model.restore

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Type
import java.util.LinkedList

/**
 * WIND_DOWN and SOUND items replace the sound; every other type replaces the color. The id is
 * copied from the item so the two stay consistent.
 */
fun RestoreAlarm.apply(contentItem: ContentItem): RestoreAlarm {
  val newAlarm =
      if (contentItem.type == Type.WIND_DOWN || contentItem.type == Type.SOUND)
        copy(sound = sound.copy(contentItem = contentItem, id = contentItem.id))
      else copy(color = color.copy(contentItem = contentItem, id = contentItem.id))
  return newAlarm
}

/**
 * If both alarms are null, the list is empty. If only one is null, every label is added. The
 * labels always come in this fixed order. macAddress, active and absoluteTime are not compared.
 */
fun RestoreAlarm?.getChangedParametersList(alarm: RestoreAlarm?): List<String> {
  val list = LinkedList<String>()
  if (this?.time != alarm?.time) list.add("Time")
  if (this?.daysOfWeek != alarm?.daysOfWeek) list.add("Days")
  if (this?.sound?.id != alarm?.sound?.id) list.add("Sound")
  if (this?.sound?.volume != alarm?.sound?.volume) list.add("Volume")
  if (this?.color?.id != alarm?.color?.id) list.add("Color")
  if (this?.color?.intensity != alarm?.color?.intensity) list.add("Intensity")
  if (this?.enabled != alarm?.enabled) list.add("Toggle")
  if (this?.colorStartsEarly != alarm?.colorStartsEarly) list.add("Sunrise Toggled")

  return list
}
