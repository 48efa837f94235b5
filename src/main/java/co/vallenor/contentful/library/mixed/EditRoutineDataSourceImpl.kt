/*
 * Loads the choice content shown when editing a routine, for each routine kind and device product.
 * Each public method picks a fixed content id and two see-more flags, chosen by product where the
 * method takes one, and passes them to getEditViewChoices. That method runs RoutineEditViewQuery
 * with the delegated isPreview and contentLimit settings, maps the result to
 * FilterableChoiceContent, and then applies the flags. Products that a method does not serve get a
 * logged warning and a DataResult.Error instead of a query, so callers handle one result type in
 * every case.
 */
package co.vallenor.contentful.library.mixed

import app.content.usecase.withSeeMore
import app.mapping.toFilterableChoiceContent
import app.query.RoutineEditViewQuery
import app.sounds.FilterableChoiceContent
import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.executeQueryForResult
import co.vallenor.rest.domain.HBProduct
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.apollographql.apollo3.ApolloClient
import result.DataResult
import logging.AppLogger
import routine.EditRoutineDataSource

/**
 * GraphqlConfig is delegated to the injected instance, and the query's isPreview and contentLimit
 * come from it. The class holds only the client and that config.
 */
class EditRoutineDataSourceImpl(
    private val apolloClient: ApolloClient,
    graphqlConfig: GraphqlConfig
) :
    EditRoutineDataSource, GraphqlConfig by graphqlConfig {
    /**
     * Every public method goes through here. The id selects the edit view entry, and the two flags
     * reach withSeeMore unchanged, as colorsShowSeeMore and soundsShowSeeMore, after mapping.
     */
    private suspend fun getEditViewChoices(
        id: String,
        colorSeeMore: Boolean,
        soundSeeMore: Boolean,
    ): DataResult<FilterableChoiceContent> {
        // The query is built from the id plus the delegated isPreview and contentLimit, so preview
        // or limit changes come from GraphqlConfig and not from callers.
        val result = apolloClient.executeQueryForResult(RoutineEditViewQuery(id, isPreview, contentLimit))
        // This map is always empty and only fills the attributes argument of the error log below.
        val attributes = emptyMap<String, Any>()
        // An Error from the query is returned as it is and is not logged here. Only the mapping of
        // a Success goes through the catch-and-log path.
        return when (result) {
            is DataResult.Error -> result
            is DataResult.Success -> runCatching {
                // A null routineEditView throws IllegalArgumentException inside runCatching, so it
                // ends up as a logged DataResult.Error instead of leaving the method.
                result.data.routineEditView?.let {
                    it.toFilterableChoiceContent().withSeeMore(colorsShowSeeMore = colorSeeMore, soundsShowSeeMore = soundSeeMore)
                }
                    ?: throw IllegalArgumentException("Must have an EditView")
            }.normalizeFailure()
                // Failures of this kind are rethrown instead of becoming an error result
                .onFailure { if (it.isCancellation()) throw it }
                .fold(
                    onSuccess = { DataResult.Success(it) },
                    onFailure = { e ->
                        if (e is NoSuchElementException) {
                            // A NoSuchElementException raised while mapping is logged only at info
                            // level, while every other failure, including the missing EditView
                            // above, goes to logError. Either way the method returns
                            // DataResult.Error, and a Throwable that is not an Exception is first
                            // wrapped in one.
                            AppLogger.logInfo(e, message = { "No element found while mapping the query result" })
                        } else {
                            AppLogger.logError(e, true, attributes) { "Failed to map the query result" }
                        }
                        DataResult.Error(e as? Exception ?: Exception(e))
                    }
                )
        }
    }

    /**
     * This does not depend on the product: color see-more is off and sound see-more is on. Nap,
     * wake, sunset alarm and cue sound use the same flag pair.
     */
    override suspend fun getEditFlexChoices(): DataResult<FilterableChoiceContent> {
        return getEditViewChoices(id = "6CvCVp2XBR2r7VeTvtTwjX", colorSeeMore = false, soundSeeMore = true)
    }

    override suspend fun getEditNapChoices(): DataResult<FilterableChoiceContent> {
        return getEditViewChoices("3VaankrhzEg3z61i2abCLa", false, true)
    }

    override suspend fun getEditWakeChoices(): DataResult<FilterableChoiceContent> {
        return getEditViewChoices("54peAwkGIuoebHR6UWaYih", false, true)
    }

    /**
     * Only RESTORE_V4, RESTORE_V5 and RESTORE_IOT have an unwind view, each with its own id and
     * with both see-more flags on.
     */
    override suspend fun getEditUnwindChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4 ->
                getEditViewChoices("5qsNDYsI5F3ITCZ7oqGKC9", colorSeeMore = true, soundSeeMore = true)

            HBProduct.RESTORE_V5 ->
                getEditViewChoices("4hDhFWuOmpSlZJy8xaRb7w", colorSeeMore = true, soundSeeMore = true)

            HBProduct.RESTORE_IOT ->
                getEditViewChoices("6W1O6Wgl5BsieJUBmLm3ft", colorSeeMore = true, soundSeeMore = true)

            // The when has no else branch, so a new HBProduct value must be placed in each of
            // these when blocks before the class compiles.
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY -> {
                // The exception only carries the message inside the Error. It is never thrown, so
                // callers must check the result rather than catch.
                val e = UnsupportedOperationException("Unsupported Device Type for getEditUnwindChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getEditUnwindChoices()" })
                DataResult.Error(e)
            }
        }
    }

    /**
     * Only RESTORE_V4 gets a morning routine view. RESTORE_V5 and RESTORE_IOT fall into the
     * unsupported branch with the other products.
     */
    override suspend fun getEditMorningRoutineChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4 ->
                getEditViewChoices("7pepdBtO9D7SsSmd5MIldZ", colorSeeMore = true, soundSeeMore = true)

            HBProduct.RESTORE_V5,
            HBProduct.RESTORE_IOT,
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getEditMorningRoutineChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getEditMorningRoutineChoices()" })
                DataResult.Error(e)
            }
        }
    }

    /**
     * This uses the same product split as unwind: the three RESTORE variants each have their own
     * id, and all other products are rejected with a warning.
     */
    override suspend fun getEditSunriseAlarmChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4 ->
                getEditViewChoices("7MfSXuOjZQbzVgxw3J7CJ5", colorSeeMore = true, soundSeeMore = true)

            HBProduct.RESTORE_V5 ->
                getEditViewChoices("7kjRSyebXqrw6qkFobXtmH", colorSeeMore = true, soundSeeMore = true)

            HBProduct.RESTORE_IOT ->
                getEditViewChoices("7GfgyOCvU2kzhUZCgAEHqL", colorSeeMore = true, soundSeeMore = true)

            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getEditSunriseAlarmChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getEditSunriseAlarmChoices()" })
                DataResult.Error(e)
            }
        }
    }

    /**
     * Like flex, nap and wake, sunset alarm and cue sound take no product and use one id for every
     * device.
     */
    override suspend fun getEditSunsetAlarmChoices(): DataResult<FilterableChoiceContent> {
        return getEditViewChoices("1sku35dplItw9YPCoEc8aO", colorSeeMore = false, soundSeeMore = true)
    }

    override suspend fun getEditCueSoundChoices(): DataResult<FilterableChoiceContent> {
        return getEditViewChoices("26tyFq3Pt24azM0zWPFJzy", colorSeeMore = false, soundSeeMore = true)
    }

    /**
     * Cue choices exist only for RESTORE_V4 and RESTORE_V5. Here RESTORE_IOT is grouped with the
     * unsupported products, unlike in sleep and unwind.
     */
    override suspend fun getEditCueChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4 -> getEditViewChoices("3VCxJRYMIFRwu7pVmIOsL2", colorSeeMore = true, soundSeeMore = true)
            HBProduct.RESTORE_V5 -> getEditViewChoices("gb5ADuT3hYlW4wTJR9g57", colorSeeMore = true, soundSeeMore = true)
            HBProduct.RESTORE_IOT,
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getEditCueChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getEditCueChoices()" })
                DataResult.Error(e)
            }
        }
    }

    /**
     * Sleep uses three RESTORE ids, as unwind and sunrise alarm do.
     */
    override suspend fun getEditSleepChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4 -> getEditViewChoices("6XB3HuWl5D6eMd7dcWBwbP", colorSeeMore = true, soundSeeMore = true)
            HBProduct.RESTORE_V5 -> getEditViewChoices("3HmnnvMQd3FLhgasNni1Bd", colorSeeMore = true, soundSeeMore = true)
            HBProduct.RESTORE_IOT -> getEditViewChoices("7hZ1mBjseRkUQbz7EMwWAB", colorSeeMore = true, soundSeeMore = true)
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI,
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.REST_BABY -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getEditSleepChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getEditSleepChoices()" })
                DataResult.Error(e)
            }
        }
    }

    /**
     * The kid routine methods reverse the split: only RIOT, RIOT_PLUS and REST_BABY are served,
     * and both see-more flags are off.
     */
    override suspend fun getKidRoutineFlexChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5,
            HBProduct.RESTORE_IOT,
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getKidRoutineFlexChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getKidRoutineFlexChoices()" })
                DataResult.Error(e)
            }
            // RIOT and RIOT_PLUS share one id and so receive the same content, while REST_BABY has
            // its own.
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS -> getEditViewChoices("4zxadUhvjQPsiVUzJXsGs8", colorSeeMore = false, soundSeeMore = false)
            HBProduct.REST_BABY -> getEditViewChoices("4wtZUpbQE4uS6esiMUWmFs", colorSeeMore = false, soundSeeMore = false)
        }
    }

    /**
     * Wake uses the same product split and flags as getKidRoutineFlexChoices, with different ids.
     */
    override suspend fun getKidRoutineWakeChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5,
            HBProduct.RESTORE_IOT,
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getKidRoutineWakeChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getKidRoutineWakeChoices()" })
                DataResult.Error(e)
            }
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS -> getEditViewChoices("4JvnHp6gWyhhrngHvFxNNc", colorSeeMore = false, soundSeeMore = false)
            HBProduct.REST_BABY -> getEditViewChoices("0uExnERBGOIAHdQRdHn1C", colorSeeMore = false, soundSeeMore = false)
        }
    }

    /**
     * Sleep repeats the same split, so a change to which kid products are supported has to be made
     * in all three kid routine methods.
     */
    override suspend fun getKidRoutineSleepChoices(product: HBProduct): DataResult<FilterableChoiceContent> {
        return when (product) {
            HBProduct.RESTORE_V4,
            HBProduct.RESTORE_V5,
            HBProduct.RESTORE_IOT,
            HBProduct.REST,
            HBProduct.GROW,
            HBProduct.RESTORE,
            HBProduct.REST_PLUS,
            HBProduct.REST_MINI -> {
                val e = UnsupportedOperationException("Unsupported Device Type for getKidRoutineSleepChoices()")
                AppLogger.logWarning(remoteLog = true, message = { "Unsupported Device Type for getKidRoutineSleepChoices()" })
                DataResult.Error(e)
            }
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS -> getEditViewChoices("6suDsyrpQe5haU3XuLlmse", colorSeeMore = false, soundSeeMore = false)
            HBProduct.REST_BABY -> getEditViewChoices("2behkduMxXGWVlYfrKk6Cz", colorSeeMore = false, soundSeeMore = false)
        }
    }
}
