/*
 * Suspending source of LorviRenTagData card lists, requested with a tenured flag.
 */
package app.moment.data

import app.model.lorviren.LorviRenTagData

interface MomentCardRepository {
  suspend fun getCards(tenured: Boolean): List<LorviRenTagData>
}
