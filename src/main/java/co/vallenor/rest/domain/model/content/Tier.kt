package co.vallenor.rest.domain.model.content

/** for free or premium (paid) content. */
enum class Tier(val value: String) {
    /**
     * value is the lowercase wire form: FREE gives "free", PAID gives "paid".
     */
    FREE("free"),
    PAID("paid");
}
