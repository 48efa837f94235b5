package co.vallenor.contentful.common

import co.vallenor.rest.domain.model.BuildInfo

/**
 * What the GraphQL data sources share: the content service's address and whether they ask for
 * preview (unpublished) content. Data sources implement it by delegating to one instance.
 */
interface GraphqlConfig {
    val serverUrl: String
    val isPreview: Boolean
    /** How many items a query asks for in each linked collection. */
    val contentLimit: Int
}

/**
 * The GraphQL endpoint sits beside the REST API, under the same base URL setting
 * (Environment.apiUrl); builds ask for published content only.
 */
class BuildGraphqlConfig(buildInfo: BuildInfo) : GraphqlConfig {
    override val serverUrl: String = buildInfo.environment.apiUrl + "graphql"
    override val isPreview: Boolean = false
    /** 20, the collection size the app's queries are written for. */
    override val contentLimit: Int = 20
}
