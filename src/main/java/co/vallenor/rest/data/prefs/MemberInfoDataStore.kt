/*
 * Keeps a member id and auth token in a preferences DataStore, exposes each as a Flow, and writes
 * them through suspend updaters in which a null argument removes the key. On construction, any
 * member info found in the legacy preferences is written in first, and the calling thread blocks
 * until that write finishes.
 */
package co.vallenor.rest.data.prefs

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class MemberInfoDataStore(
    private val context: Context,
    legacyPreferences: LegacyPreferences,
) {
    val memberIdFlow: Flow<Long>
    val authTokenFlow: Flow<String?>

    /**
     * runBlocking makes the constructor wait for the copy, so the copied values are already stored
     * when construction returns.
     */
    init {
        // Copy member info stored in the legacy preferences into the DataStore.
        legacyPreferences.memberInfo()?.let { (memberId, authToken) ->
            runBlocking {
                updateMemberIdAndAuthToken(memberId, authToken)
            }
        }

        memberIdFlow = context.dataStore.data.map {
            // With no stored id the flow emits -1, so callers get -1 rather than null when no
            // member is set.
            it[memberIdKey()] ?: -1L
        }

        authTokenFlow = context.dataStore.data.map {
            // Emits null while no token is stored, including after updateAuthToken(null).
            it[authTokenKey()]
        }
    }

    suspend fun updateAuthToken(authToken: String?) {
        context.dataStore.updateData {
            it.toMutablePreferences().apply {
                if (authToken == null) {
                    remove(authTokenKey())
                } else {
                    this[authTokenKey()] = authToken
                }
            }
        }
    }

    suspend fun updateMemberId(memberId: Long?) {
        context.dataStore.updateData {
            it.toMutablePreferences().apply {
                if (memberId == null) {
                    remove(memberIdKey())
                } else {
                    this[memberIdKey()] = memberId
                }
            }
        }
    }

    suspend fun updateMemberIdAndAuthToken(
        memberId: Long?,
        authToken: String?,
    ) {
        // Both keys change inside one updateData transform, so the id and token are written in a
        // single update rather than two.
        context.dataStore.updateData {
            it.toMutablePreferences().apply {
                if (memberId == null) {
                    remove(memberIdKey())
                } else {
                    this[memberIdKey()] = memberId
                }

                if (authToken == null) {
                    remove(authTokenKey())
                } else {
                    this[authTokenKey()] = authToken
                }
            }
        }
    }
}
