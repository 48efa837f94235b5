/*
 * Fetches content through Apollo GraphQL queries and turns each response into a DataResult for the
 * ChoiceContentSource contract. The primary, secondary, tertiary and default combo methods only
 * pick a fixed entry id and delegate to getAudioLightComboList. Each of the four query methods
 * builds one query with isSandbox() and, where used, userAge(). Every query method then follows
 * the same path: a query Error is returned unchanged, a Success is mapped inside runCatching,
 * fatal throwables are rethrown, and other mapping failures are logged and returned as
 * DataResult.Error.
 */
package co.vallenor.contentful.library.mixed

import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.executeQueryForResult
import co.vallenor.rest.domain.model.content.Tag
import co.vallenor.rest.domain.model.data.Persona
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.normalizeResult
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.Optional
import kotlinx.coroutines.coroutineScope
import logging.AppLogger
import mapper.EditViewMapper
import model.ContentChoicesState
import model.LibraryItem
import model.RoutineCombo
import co.vallenor.rest.usecase.content.GetSuggestedRoutines.SuggestedRoutine
import queries.AudioLightComboQuery
import queries.KidRegistrationChoicesQuery
import queries.SuggestedRoutineListQuery
import queries.SuggestedRoutinesQuery
import result.DataResult
import source.ChoiceContentSource

/**
 * GraphqlConfig is implemented by delegation to the constructor argument, so isSandbox() and
 * userAge() are forwarded to graphqlConfig each time a query is built.
 */
internal class ChoiceContentDataSourceImpl(
    private val apolloClient: ApolloClient,

    graphqlConfig: GraphqlConfig,

    ) : ChoiceContentSource,

    GraphqlConfig by graphqlConfig {

    // Each persona has its own Contentful combo list
    override suspend fun getPrimaryPersonaCombos(persona: Persona): DataResult<List<RoutineCombo>> {
        // The when has no else branch, so as an expression it compiles only while it covers every
        // Persona; adding a persona needs an id here and in the secondary and tertiary methods
        // too.
        return when(persona) {
            Persona.MidnightContemplator -> getAudioLightComboList("QmsXmlgAhJKC69tHv5az9")
            Persona.Escapist -> getAudioLightComboList("7qnc4o3endeeDUSLNmFlup")
            Persona.MoonsCompanion -> getAudioLightComboList("5IsCxJw1ZM9KmQFropbxdG")
            Persona.Hibernator -> getAudioLightComboList("3m7YKvgUhI30OxDUIHPkqY")
            Persona.SweetDreamer -> getAudioLightComboList("1a8LiBwDT4H22BiXKspnOI")
        }
    }

    /**
     * Uses one fixed list id that does not depend on persona; its result and error handling are
     * exactly those of getAudioLightComboList.
     */
    override suspend fun getDefaultCombos(): DataResult<List<RoutineCombo>> {
        return getAudioLightComboList("7vpFFHedhW0vcJGjcuUaxT")
    }

    /**
     * Same shape as getPrimaryPersonaCombos, but each persona maps to a different entry id.
     */
    override suspend fun getSecondaryPersonaCombos(persona: Persona): DataResult<List<RoutineCombo>> {
        return when(persona) {
            Persona.MidnightContemplator -> getAudioLightComboList("I4MzVG9vSra2oner6RF2r")
            Persona.Escapist -> getAudioLightComboList("79cmeYwZVN6rMjySTMKeol")
            Persona.MoonsCompanion -> getAudioLightComboList("6VMy59Bil2iDEfPm94Z1Z")
            Persona.Hibernator -> getAudioLightComboList("78XwTJWAZSIFkf3YTPPRiD")
            Persona.SweetDreamer -> getAudioLightComboList("UmgYl4B5j9aLJ5Silztlf")
        }
    }

    /**
     * The three persona methods differ only in the ids they pass, so each persona has three
     * separate combo lists.
     */
    override suspend fun getTertiaryPersonaCombos(persona: Persona): DataResult<List<RoutineCombo>> {
        return when(persona) {
            Persona.MidnightContemplator -> getAudioLightComboList("2Nnsu5JLNmVpmPZ863P16w")
            Persona.Escapist -> getAudioLightComboList("5f6GUzOjRIMT9m65xQPwyv")
            Persona.MoonsCompanion -> getAudioLightComboList("3oHOnB68eXsHslVZ54q7qo")
            Persona.Hibernator -> getAudioLightComboList("3cuCHdM2y8u1Ko1XPTY4hO")
            Persona.SweetDreamer -> getAudioLightComboList("6sy33tItQEPnCoQw2Lrx18")
        }
    }

    override suspend fun getSuggestedRoutines(
        ids: List<String>,
    ): DataResult<List<SuggestedRoutine?>> = coroutineScope {
        // The limit equals the number of requested ids, so the query asks for at most that many
        // routines; an empty ids list gives a limit of 0.
        val result = apolloClient.executeQueryForResult(
            SuggestedRoutinesQuery(
                ids = ids,
                isSandbox = isSandbox(),
                limit = ids.size
            )
        )

        // A missing suggestedRoutines or routines field yields Success with an empty list, and
        // null entries are kept as null items, matching the nullable element type of the result.
        when (result) {
            is DataResult.Error -> result
            is DataResult.Success -> {
                // Routines keep the order of the requested ids
                val mapped = runCatching {
                    // Sorting by position in ids restores the request order, e.g. ids [b, a] with
                    // results [a, b] gives [b, a]; a routine whose id is null or not requested
                    // gets index -1 and sorts before all matched ones.
                    result.value.suggestedRoutines?.routines?.sortedBy {
                        ids.indexOf(it?.routine?.detail?.id)
                    }?.map { routine -> routine?.let { EditViewMapper.toSuggestedRoutine(it) } } ?: emptyList()
                }.normalizeResult()
                // Fatal errors are rethrown instead of being wrapped
                mapped.exceptionOrNull()?.let { if (it.isFatal()) throw it }
                // NoSuchElementException is logged with the short overload and any other failure
                // with the extra arguments; a Throwable that is not an Exception is wrapped so
                // DataResult.Error always holds an Exception.
                mapped.fold(
                    onSuccess = { DataResult.Success(it) },
                    onFailure = { error ->
                        if (error is NoSuchElementException) {
                            AppLogger.logException(error) { "Requested content was not found" }
                        } else {
                            AppLogger.logException(error, true, emptyMap()) { "Failed to read content query result" }
                        }
                        DataResult.Error(error as? Exception ?: Exception(error))
                    }
                )
            }
        }
    }

    override suspend fun getKidRegistrationChoices(): DataResult<ContentChoicesState.Loaded<LibraryItem>> = coroutineScope {
        // The entry id is fixed and minAge comes from userAge(), so the returned choices depend on
        // the configured user.
        apolloClient.executeQueryForResult(
            KidRegistrationChoicesQuery(
                id = "5lWwzAXpL3T4cboc8avxOp",
                isSandbox = isSandbox(),
                minAge = userAge(),
            )
        ).let { result ->
            when (result) {
                is DataResult.Error -> result
                is DataResult.Success -> {
                    val mapped = runCatching {
                        // A null kidRegistration throws IllegalArgumentException inside
                        // runCatching, so it ends as a logged DataResult.Error through the
                        // non-NoSuchElementException branch rather than as a Success.
                        result.value.kidRegistration?.let {
                            EditViewMapper.toChoicesState(it, false)
                        } ?: throw IllegalArgumentException("Sounds are required")
                    }.normalizeResult()
                    // Fatal errors are rethrown instead of being wrapped
                    mapped.exceptionOrNull()?.let { if (it.isFatal()) throw it }
                    // Failures are classified, logged and wrapped exactly as in
                    // getSuggestedRoutines.
                    mapped.fold(
                        onSuccess = { DataResult.Success(it) },
                        onFailure = { error ->
                            if (error is NoSuchElementException) {
                                AppLogger.logException(error) { "Requested content was not found" }
                            } else {
                                AppLogger.logException(error, true, emptyMap()) { "Failed to read content query result" }
                            }
                            DataResult.Error(error as? Exception ?: Exception(error))
                        }
                    )
                }
            }
        }
    }

    /**
     * Declared in the source interface, so callers can pass any list id; every persona and default
     * method funnels through here with the user's age as minAge.
     */
    override suspend fun getAudioLightComboList(id: String): DataResult<List<RoutineCombo>> = coroutineScope {
        val result = apolloClient.executeQueryForResult(
            AudioLightComboQuery(
                id = id,
                minAge = userAge(),
                sort = 0,
                isSandbox = isSandbox(),
            )
        )

        when (result) {
            is DataResult.Error -> result
            is DataResult.Success -> {
                val mapped = runCatching {
                    // Null combos are dropped by mapNotNull, so a list of only nulls gives Success
                    // with an empty list; a null audioLightCombo, combos or items field throws
                    // IllegalArgumentException and becomes DataResult.Error.
                    result.value.audioLightCombo?.combos?.items?.mapNotNull { combo ->
                        combo?.let { EditViewMapper.toRoutineCombo(it) }
                    } ?: throw IllegalArgumentException("Must have a combo")
                }.normalizeResult()
                // Fatal errors are rethrown instead of being wrapped
                mapped.exceptionOrNull()?.let { if (it.isFatal()) throw it }
                mapped.fold(
                    onSuccess = { DataResult.Success(it) },
                    onFailure = { error ->
                        if (error is NoSuchElementException) {
                            AppLogger.logException(error) { "Requested content was not found" }
                        } else {
                            AppLogger.logException(error, true, emptyMap()) { "Failed to read content query result" }
                        }
                        DataResult.Error(error as? Exception ?: Exception(error))
                    }
                )
            }
        }
    }

    override suspend fun getSuggestedRoutineList(
        id: String,
        tags: List<Tag>,
    ): DataResult<List<SuggestedRoutine>> = coroutineScope {

        // Optional.present sends includeTags even when tags is empty, so an empty tag list reaches
        // the query as an empty list instead of being left out.
        val result = apolloClient.executeQueryForResult(
            query = SuggestedRoutineListQuery(
                id = id,
                isSandbox = isSandbox(),
                includeTags = Optional.present(tags.map { it.toDataArgument() }),
            )
        )
        when (result) {
            is DataResult.Error -> result
            is DataResult.Success -> {
                val mapped = runCatching {
                    // Unlike getAudioLightComboList, a missing routine list here gives Success
                    // with an empty list rather than an error; null items are dropped.
                    result.value.suggestedRoutineList?.routineList?.items?.mapNotNull { suggestedRoutine -> suggestedRoutine?.let { EditViewMapper.toSuggestedRoutineItem(suggestedRoutine) } } ?: emptyList()
                }.normalizeResult()
                // Fatal errors are rethrown instead of being wrapped
                mapped.exceptionOrNull()?.let { if (it.isFatal()) throw it }
                // Fatal rethrow, logging and wrapping match the other query methods.
                mapped.fold(
                    onSuccess = { DataResult.Success(it) },
                    onFailure = { error ->
                        if (error is NoSuchElementException) {
                            AppLogger.logException(error) { "Requested content was not found" }
                        } else {
                            AppLogger.logException(error, true, emptyMap()) { "Failed to read content query result" }
                        }
                        DataResult.Error(error as? Exception ?: Exception(error))
                    }
                )
            }
        }
    }



}
