package co.vallenor.rest.domain.model

enum class Environment(
    val code: String,
    private val defaultApiUrl: String,
) {
    PROD(code = "prod", defaultApiUrl = "https://prod.backend.example/"),
    QA(code = "qa", defaultApiUrl = "https://qa.backend.example/"),
    ;

    /**
     * The backend address. The system property `backend.url` (ending in '/') points every
     * environment at another server, such as a local one for runs and tests; unset, each keeps its own.
     */
    val apiUrl: String
        get() = System.getProperty("backend.url")?.takeIf { it.isNotBlank() } ?: defaultApiUrl

    companion object {
        /**
         * The match is exact and case-sensitive. Any unmatched code, including empty, returns
         * default.
         */
        fun fromCode(
            code: String,
            default: Environment,
        ): Environment {
            values().forEach {
                if (it.code == code) return it
            }

            return default
        }
    }
}
