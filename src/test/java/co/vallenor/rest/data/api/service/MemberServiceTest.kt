/*
 * Tests the member endpoints without Android, using a Retrofit MemberService built once per class
 * with the app's CustomMoshiFactory and ApiResultCallAdapterFactory. Both tests share one
 * BackendServer, so each uses its own email address, and the taken-email case depends on its own
 * first registration.
 */
package co.vallenor.rest.data.api.service

import app.network.ApiResultCallAdapterFactory
import co.vallenor.rest.data.api.model.HatchServiceResponse
import co.vallenor.rest.data.api.model.Login
import co.vallenor.rest.data.api.model.MemberApi
import co.vallenor.rest.data.api.model.Registration
import co.vallenor.rest.data.api.util.factories.CustomMoshiFactory
import hatch.api.client.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.Retrofit
import stubs.backend.BackendServer

/** Creating an account and signing in through the app's member service, its converters and call adapter. */
class MemberServiceTest {
    /**
     * The cast and unwrap fail with ClassCastException on any result other than Success, and
     * backend refusals still arrive as Success with status "error".
     */
    private fun <T> ApiResult<HatchServiceResponse<T>>.envelope() = (this as ApiResult.Success).data

    @Test
    fun createsAnAccountThenSignsInWithIt() = runBlocking {
        val created = members.register(Registration("ada@example.com", "secret-1", "UTC", firstName = "Ada")).envelope()
        assertTrue(created.isSuccess)
        assertEquals("ada@example.com", created.payload.email)

        val signedIn = members.login(Login("ada@example.com", "secret-1")).envelope()
        assertTrue(signedIn.isSuccess)
        assertNotNull(signedIn.token)
        // The same id proves that login found the account that register created.
        assertEquals(created.payload.id, signedIn.payload.id)
    }

    @Test
    fun refusesAWrongPasswordAndATakenEmail() = runBlocking {
        members.register(Registration("bo@example.com", "right", "UTC", firstName = "Bo")).envelope()

        val wrongPassword: HatchServiceResponse<MemberApi> = members.login(Login("bo@example.com", "wrong")).envelope()
        // The status and code are compared as a pair, so a failure shows both values together.
        assertEquals("error" to "1001", wrongPassword.status to wrongPassword.errorCode)

        val taken = members.register(Registration("bo@example.com", "other", "UTC", firstName = "Bo")).envelope()
        // Registering an email that is already in use is refused with code "102".
        assertEquals("error" to "102", taken.status to taken.errorCode)
    }

    companion object {
        private lateinit var backend: BackendServer
        private lateinit var members: MemberService

        @BeforeClass @JvmStatic
        fun startBackend() {
            // A single server serves the whole class, and stopBackend shuts it down after the last
            // test.
            backend = BackendServer.start(0)
            val moshi = appMoshi()
            members = Retrofit.Builder()
                .baseUrl("http://localhost:${backend.port()}/")
                .addConverterFactory(CustomMoshiFactory(moshi))
                .addCallAdapterFactory(ApiResultCallAdapterFactory(moshi, QuietNetworkListener))
                .build()
                .create(MemberService::class.java)
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
