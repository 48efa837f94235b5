/*
 * Holds an API error's code and message, and maps them onto a fixed table of known server error
 * codes, each paired with a default user-facing message. The match is computed once, on first
 * read. It scans the table in declaration order and keeps the first entry whose code appears as a
 * substring of either field.
 */
package co.vallenor.rest.data.api.util

import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up the adapter class named ErrorResponseJsonAdapter in
 * this package rather than reflecting over the constructor.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
    val errorCode: String,
    val message: String
) {

    // First entry whose code appears in the error code or the message, or null when none matches.
    val matchedErrorCode: ErrorCode? by lazy {
        // Containment is a substring test, so declaration order decides ties. For example,
        // errorCode "NotNull.email" yields NOT_NULL_EMAIL. A message that merely contains "102"
        // somewhere yields UNIQUE_EMAIL_EMAIL, because no earlier entry matched.
        ErrorCode.values().firstOrNull {
            it.code in errorCode || it.code in message
        }
    }

    /**
     * The code is the fragment searched for in the response, not a full key. Several entries share
     * one message, for example MIN_QUALITY and MAX_QUALITY.
     */
    enum class ErrorCode(val code: String, val defaultMessage: String) {
        LOGIN_FAIL("Login.fail", "The email and/or password you entered are incorrect"),
        RESET_PASSWORD_FAIL("ResetPassword.fail", "We are unable to reset your password"),
        UPDATE_PASSWORD_FAIL("UpdatePassword.fail", "We were unable to insert your password"),
        NOT_NULL_EMAIL("NotNull.email", "Please enter an email address"),
        NOT_NULL_NAME("NotNull.name", "Please enter a name"),
        NOT_NULL_TITLE("NotNull.title", "Please enter a title"),
        NOT_NULL_PASSWORD("NotNull.password", "Please enter a password"),
        NOT_NULL_BODY("NotNull.body", "Please enter a body"),
        NOT_NULL_IMAGE_URL("NotNull.imageUrl", "Please enter an image URL"),
        NOT_NULL_STAGE("NotNull.stage", "Please enter a stage"),
        NOT_NULL_QUESTION_ID("NotNull.questionId", "Please enter a question ID"),
        NOT_NULL_TIMEZONE("NotNull.timezone", "Please enter a time zone"),
        NOT_NULL_FIRST_NAME("NotNull.firstName", "Please enter a first name"),
        NOT_NULL_LAST_NAME("NotNull.lastName", "Please enter a last name"),
        NOT_NULL_QUALITY("NotNull.quality", "Please enter a quality rating"),
        NOT_NULL_COUPON_CODE("NotNull.couponCode", "Please enter a code"),
        NOT_NULL_TIMELINESS("NotNull.timeliness", "Please enter a timeliness rating"),
        NOT_NULL_TEXT("NotNull.text", "Please enter details"),
        NOT_NULL_EXPERT_ANSWER_ID("NotNull.expertAnswerId", "Please enter an answer ID"),
        NOT_NULL_BIRTH_DATE("NotNull.birthDate", "Please enter a date"),
        NOT_NULL_EXPERT_ID("NotNull.expertId", "Please enter an expert ID"),
        NOT_NULL_BIO("NotNull.bio", "Please enter a biography"),
        NOT_NULL_AVATAR_URL("NotNull.avatarUrl", "Please enter an avatar URL"),
        NOT_NULL_TOTP_CODE("NotNull.totpCode", "Please enter a two factor authentication code"),
        MIN_QUALITY("Min.quality", "Please enter a quality rating between 1 and 5"),
        MAX_QUALITY("Max.quality", "Please enter a quality rating between 1 and 5"),
        MIN_TIMELINESS("Min.timeliness", "Please enter a timeliness rating between 1 and 5"),
        MAX_TIMELINESS("Max.timeliness", "Please enter a timeliness rating between 1 and 5"),
        SIZE_TITLE("Size.title", "Title is too long"),
        BIRTH_DATE_BIRTH_DATE("BirthDate.birthDate", "Birth date is not valid"),
        BIRTH_DATE_DUE_DATE("BirthDate.dueDate", "Due date is not valid"),
        DONT_OVERLAP_STEPS("DontOverlapSteps", "You already have an alarm scheduled for that time. If you want to set a different alarm, please choose another day/time."),
        /**
         * This is the only numeric code. Being last, it is chosen only when no named code matched
         * either field.
         */
        UNIQUE_EMAIL_EMAIL("102", "A Lullabee user with that email address already exists"),
    }
}
