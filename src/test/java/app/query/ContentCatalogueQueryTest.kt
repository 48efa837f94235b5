package app.query

import com.apollographql.apollo3.ApolloClient
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import stubs.backend.BackendServer

/** The content library's GraphQL operations, sent by Apollo to the content service and read back by the app's adapters. */
class ContentCatalogueQueryTest {
    @Test
    fun readsTheRequestedCategoriesWithTheirSoundsAndColors() {
        val response = runBlocking {
            // Both limits are set to 10, above what either requested category holds, so nothing is
            // cut off here.
            apollo.query(GetCategoriesQuery(listOf("cat-sounds", "cat-colors"), preview = false, contentLimit = 10, categoryLimit = 10)).execute()
        }
        // dataAssertNoErrors, used below, throws if errors are present or data is missing.
        assertNull(response.errors)
        val categories = response.dataAssertNoErrors.categoryCollection!!.items.map { it!!.categoryFields }
        assertEquals(listOf("Sounds", "Colors"), categories.map { it.title })
        // Sound entries are compared by sys id in the order the service returns them.
        assertEquals(listOf("snd-ocean", "snd-rain", "snd-white-noise"), categories[0].soundsCollection!!.items.map { it!!.entryFields.sys.id })
        assertEquals(3, categories[1].colorsCollection!!.items.size)
    }

    @Test
    fun limitsHowManyCategoriesComeBack() {
        val response = runBlocking {
            // With three ids requested, categoryLimit = 1 leaves one category and contentLimit = 1
            // leaves one sound in it.
            apollo.query(GetCategoriesQuery(listOf("cat-sounds", "cat-colors", "cat-stories"), preview = false, contentLimit = 1, categoryLimit = 1)).execute()
        }
        val categories = response.dataAssertNoErrors.categoryCollection!!.items
        assertEquals(1, categories.size)
        assertEquals(1, categories[0]!!.categoryFields.soundsCollection!!.items.size)
    }

    companion object {
        private lateinit var backend: BackendServer
        private lateinit var apollo: ApolloClient

        @BeforeClass @JvmStatic
        fun startContentService() {
            backend = BackendServer.start(0)
            apollo = ApolloClient.Builder().serverUrl("http://localhost:${backend.port()}/graphql").build()
        }

        @AfterClass @JvmStatic
        fun stopContentService() {
            // Apollo is closed before its server stops.
            apollo.close()
            backend.stop()
        }
    }
}
