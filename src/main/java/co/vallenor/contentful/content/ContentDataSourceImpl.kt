package co.vallenor.contentful.content

import co.vallenor.contentful.common.ErrorLogMessage
import co.vallenor.contentful.common.GraphqlConfig
import co.vallenor.contentful.common.NoSuchElementMessage
import co.vallenor.contentful.common.executeQueryForResult
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.content.ContentDataSource
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.fromHatchId
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapped

import com.apollographql.apollo3.ApolloClient

import graphql.ChannelsQuery
import graphql.ContentByContentfulIdQuery
import graphql.ContentByHatchIdQuery
import graphql.ContentListByHatchIdQuery
import graphql.ContentQuery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

import logging.Logger

import model.ContentItem2

import result.DataResult

class ContentDataSourceImpl(
	private val apolloClient: ApolloClient,
	private val performanceTracer: PerformanceTracer,
	graphqlConfig: GraphqlConfig,
) : ContentDataSource, GraphqlConfig by graphqlConfig {
	/**
	 * Fetch specific content by ContentfulId or HatchId
	 */
	override suspend fun fetchContent(
		contentId: ContentId,
		parentPerformanceMetric: PerformanceMetric?,
	): DataResult<Content2> {
		return when (contentId) {
			is ContentId.ContentfulContentId -> getContentByContentfulId(contentId.value, parentPerformanceMetric)
			is ContentId.HatchContentId -> getContentById(contentId.value.toInt(), parentPerformanceMetric)
		}
	}

	/**
	 * Get multiple content items by their hatch ids. For better performance, these
	 * get broken up and issued as multiple separate queries.
	 * The results keep the order of the given hatch ids.
	 *
	 * @param hatchIds The hatch ids you want content items for
	 */
	override suspend fun fetchContents(
		hatchIds: List<Long>,
		parentPerformanceMetric: PerformanceMetric?,
	): DataResult<List<Content2>> = coroutineScope {
		// The limit equals the chunk size, so one query can return every item in its chunk.
		val contentTypeFetchLimit = CHUNK_SIZE
		// Each chunk is a separate concurrent query; for example, 45 ids become chunks of 20, 20
		// and 5, giving three requests.
		val deferredResults = hatchIds.chunked(CHUNK_SIZE).map { chunk ->
			async(Dispatchers.IO) {
				val query = ContentListByHatchIdQuery(
					ids = chunk.map { it.toInt() },
					limit = contentTypeFetchLimit,
					total = contentTypeFetchLimit,
					isPreview = isPreview,
				)

				apolloClient.executeQueryForResult(query) { it.toContentList() }
			}
		}

		// awaitAll keeps the order of deferredResults, so the flattened list stays in chunk order;
		// if an async block throws, the others are cancelled.
		DataResult.combine(deferredResults.awaitAll())
			.runDataResult {
				val contentById = it.flatten().associateBy { item -> fromHatchId(item.id) }

				// Ids with no returned item are dropped, and a repeated id repeats its item, so
				// the output order follows hatchIds rather than the response order.
				hatchIds.mapNotNull(contentById::get)
			}
	}

	/**
	 * Filter the content in a filter by the Type (Sound/Color)
	 */
	override suspend fun fetchFilteredItems(
		filterId: String,
		product: HBProduct,
		type: ContentDataSource.Type,
	): DataResult<List<ContentItem2>> {
		// chunkSize comes from the delegated GraphqlConfig and is separate from CHUNK_SIZE.
		val query = ContentQuery(product.id, filterId, isPreview, chunkSize)

		val results = apolloClient.executeQueryForResult(query) {
			when (type) {
				ContentDataSource.Type.SOUND -> it.toSoundItems()
				ContentDataSource.Type.COLOR -> it.toColorItems()
			}
		}

		// sortedBy is stable, so items with the same title keep their query order.
		return results.runDataResult { items -> items.sortedBy { item -> item.title } }
	}

	/**
	 * Get multiple library items by their ids. For better performance, these
	 * get broken up and issued as multiple separate queries.
	 *
	 * Calls graphql::ChannelsQuery
	 */
	override suspend fun fetchLibraryItems(ids: List<String>): DataResult<List<SoundContent2.WindDownChannel>> {
		return coroutineScope {
			val deferredResults = ids.chunked(CHUNK_SIZE).map { subList ->
				async(Dispatchers.IO) {
					val query = ChannelsQuery(
						ids = subList,
						total = CHUNK_SIZE,
						isPreview = isPreview,
					)

					apolloClient.executeQueryForResult(query) { it.toChannels() }
				}
			}

			// This keeps chunk order, but it does not reorder results to match ids.
			DataResult.combine(deferredResults.awaitAll()).runDataResult { it.flatten() }
		}
	}

	/**
	 * Get a single content item by its id. Calls the graphql/ContentByHatchIdQuery query
	 */
	suspend fun getContentById(
		hatchId: Int,
		parentPerformanceMetric: PerformanceMetric?,
	): DataResult<Content2> {
		val query = ContentByHatchIdQuery(hatchId, chunkSize, isPreview)

		return apolloClient.executeQueryForResult(
			query = query,
			performanceTracer = performanceTracer,
			parentPerformanceMetric = parentPerformanceMetric,
		) {
			it.toContent() ?: throw NoSuchElementException("No content found for HatchId $hatchId")
		}
	}

	/**
	 * Get a single content item by its ContentfulId. Calls the graphql/ContentByContentfulIdQuery query
	 */
	suspend fun getContentByContentfulId(
		contentfulId: String,
		parentPerformanceMetric: PerformanceMetric?,
	): DataResult<Content2> {
		val query = ContentByContentfulIdQuery(contentfulId, chunkSize, isPreview)
		val results = apolloClient.executeQueryForResult(query, performanceTracer, parentPerformanceMetric)

		val contentData = when (results) {
			is DataResult.Error -> return results
			is DataResult.Success -> results.data
		}
		val contentId = contentData.content?.items?.firstOrNull()?.toContentId()

		// Take the first content type the data maps to
		val content = listOfNotNull(
			contentData.toColorContent(),
			contentData.toSoundContent(),
			contentData.toLightContent(contentId),
			contentData.toOtherContent(),
		)

		// This exception is raised inside runDataResult, so it is returned to the caller as
		// DataResult.Error.
		val content2 = DataResult.Success(content).runDataResult { items ->
			items.ifEmpty {
				throw NoSuchElementException(
					"No content found for ContentfulId $contentfulId",
				)
			}.first()
		}

		return content2
	}

	/**
	 * Runs a block on the data of a successful result and wraps its outcome in a DataResult
	 */
	private inline fun <T, R> DataResult<T>.runDataResult(block: (T) -> R): DataResult<R> {
		val data = when (this) {
			is DataResult.Error -> return this
			is DataResult.Success -> this.data
		}

		val result = runCatching { block(data) }.unwrapped()
		val exception = result.exceptionOrNull()

		return when {
			// If we have an exception, log it and return a DataResult.Error
			exception != null -> {
				// Cancellation is rethrown so the coroutine still stops instead of turning into an
				// error result.
				if (exception.isCancellation()) {
					throw exception
				} else if (exception is NoSuchElementException) {
					Logger.error(throwable = exception, message = NoSuchElementMessage)
				} else {
					Logger.log(exception, true, emptyMap(), ErrorLogMessage)
				}

				// Throwables that are not Exceptions, such as Errors, are wrapped because
				// DataResult.Error holds an Exception.
				DataResult.Error((exception as? Exception) ?: Exception(exception))
			}

			// If we didn't have an exception, return a DataResult.Success
			else -> {
				val resultValue = result.getOrThrow()
				DataResult.Success(resultValue)
			}
		}
	}

	companion object {
		/**
		 * This is both the number of ids per query and the result limit of each query.
		 */
		private const val CHUNK_SIZE = 20
	}
}
