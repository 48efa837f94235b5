package co.vallenor.rest.domain.model

enum class Environment(
    val code: String,
    val apiUrl: String,
) {
    PROD(code = "prod", apiUrl = "https://prod.backend.example/"),
    QA(code = "qa", apiUrl = "https://qa.backend.example/"),
    ;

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
