/*
 * Fetches the default Cue for a MAC address from the data source under a fixed key, converting the
 * result with toCue.
 */
package co.vallenor.rest.repository

import app.routine.Cue
import co.vallenor.rest.domain.repository.CueRepository
import datasource.DataSource
import datasource.toCue

class DefaultCueRepositoryImpl(private val defaultDataSource: DataSource) : CueRepository {

  override suspend fun getDefaultCue(macAddress: String): Cue = defaultDataSource.fetch("6s5QRvZar86TEBUKorFItl", macAddress).toCue()

  companion object
}
