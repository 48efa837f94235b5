package app.model.lorviren

data class LorviRenTagData(
    val tag: String,
    val subTags: List<String>?,
    val sentiment: List<String>,
    val subscriptionStatuses: List<String>
)
