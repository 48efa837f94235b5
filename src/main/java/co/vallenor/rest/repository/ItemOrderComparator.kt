/*
 * Orders RestoreAlarm.SubscriptionStatus values by their sortOrder; each argument is cast, so both
 * must be that type.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.model.RestoreAlarm
import java.util.Comparator

class ItemOrderComparator : Comparator<Any> {
  override fun compare(
    o1: Any,
    o2: Any
  ): Int = compareValues((o1 as RestoreAlarm.SubscriptionStatus).sortOrder(), (o2 as RestoreAlarm.SubscriptionStatus).sortOrder())
}
