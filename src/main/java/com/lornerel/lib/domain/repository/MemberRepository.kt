/*
 * Gives callers one place to get member data from the remote API and the local member DAO. The
 * fetch-and-save paths call the API first and then write the returned member through insert. They
 * hand back the API response only after that write finishes, so a failed write fails the whole
 * Single. Plain reads go straight to the DAO, either once as a Maybe or continuously as a Flow.
 */
package com.lornerel.lib.domain.repository

import com.lornerel.lib.api.APIResult
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.api.HatchServiceResponse
import com.lornerel.lib.api.executeApi
import com.lornerel.lib.domain.dao.MemberDAO
import com.lornerel.lib.domain.entity.Member
import com.lornerel.lib.domain.entity.MemberWithProducts
import com.lornerel.lib.domain.model.AppVersion
import com.lornerel.lib.domain.model.iot.CognitoCredentials
import io.reactivex.Maybe
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

class MemberRepository(
    private val hatchAPI: HatchAPI,
    private val memberDAO: MemberDAO
) {

    fun fetchAppVersionCheck(
        product: String,
        os: String,
        appVersion: String
    ): Single<AppVersion> {
        return hatchAPI.fetchAppVersionCheck(product, os, appVersion)
    }

    /**
     * 1. fetches latest Member from API including Member's babies
     * 2. persists into Room
     * 3. returns updated Member & Babies
     */
    fun fetchMemberDataAndSave(): Single<MemberWithProducts> {
        return hatchAPI.fetchMemberData()
            .flatMap { response ->
                val apiMember = response.member.copy(_debugMode = response.debugLevel?.name)
                // Setting babies after copy keeps them on the saved member even if babies is not
                // one of the constructor properties that copy carries over.
                apiMember.babies = response.member.babies

                // Mapping back to the response makes the caller get the API result rather than the
                // Member that insert returns.
                insert(apiMember).map { response }
            }
    }

    fun getMember(memberId: Long): Maybe<Member> {
        return memberDAO.getMember(memberId)
    }

    fun getMemberWithUpdates(memberId: Long): Flow<Member> {
        return memberDAO.getMemberWithUpdates(memberId)
    }

    /**
     * Request a password reset for an email address.
     * Serves as a sort of forgot password call.
     */
    fun requestPasswordReset(email: String): Maybe<Member> {
        return hatchAPI.requestPasswordReset(email)
    }

    fun resetPassword(
        token: String,
        password: String
    ): Single<HatchServiceResponse<Member>> {
        return hatchAPI.resetPassword(token, password)
            .flatMap { response: HatchServiceResponse<Member> ->
                if (response.isSuccess && response.payload != null)
                    // The member is saved only when the call succeeded and carried a payload.
                    // Otherwise the response passes through unchanged and nothing is written.
                    return@flatMap insert(response.payload!!).map { response }
                Single.just(response)
            }
    }

    fun insert(member: Member): Single<Member> {
        return memberDAO.insert(member)
    }

    suspend fun fetchCognitoToken(): APIResult<CognitoCredentials> {
        // Callers read success or failure from the returned APIResult built by executeApi.
        return executeApi { hatchAPI.fetchCognitoCredentials() }
    }
}
