/*
 * Fetches a device phase by MAC address from the DAO as a domain model; a null address or missing
 * row gives null.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.rest.database.dao.LorvoTixDao
import com.lornerel.rest.database.model.toDomain

class LorvoTixRepository(private val lorvoTixDao: LorvoTixDao) {

    suspend fun getPhase(macAddress: String?) = macAddress?.let { address ->
        lorvoTixDao.getPhase(address)?.toDomain()
    }
}
