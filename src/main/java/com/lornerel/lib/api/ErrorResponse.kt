/*
 * Models the error body the server returns, an error code string plus a message, and maps known
 * codes to an enum that carries local user-facing text. Moshi code generation is requested for the
 * data class, and ErrorResponseJsonAdapter has the shape that code generation produces.
 * getErrorCodeEnum looks the raw code up in a map built once from every enum constant, so any code
 * not listed yields null.
 */
package com.lornerel.lib.api

import android.util.ArrayMap
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResponse(
        @Json(name = "errorCode") val errorCode: String,
        val message: String
) {
    /**
     * Returns null for a code absent from the enum, so callers must handle null; e.g. "Login.fail"
     * yields LOGIN_FAIL, while an unlisted string yields null.
     */
    fun getErrorCodeEnum() = ErrorCode.errorCodesByCode[errorCode]

    /**
     * Each constant pairs the server's code with a local message. Codes must stay unique, because
     * the lookup map keeps only the last constant written for a given code.
     */
    enum class ErrorCode(val code: String, val message: String) {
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

        /**
         * This code does not follow the dotted field pattern of the codes above, but lookup treats
         * it the same way, as an exact string key.
         */
        UNIQUE_EMAIL_EMAIL("102", "A Hatch Baby user with that email address already exists");

        companion object {
            /**
             * This ArrayMap is filled once, in the companion's init block, which runs on first
             * access to the companion, after all enum constants exist.
             */
            val errorCodesByCode: MutableMap<String, ErrorCode> = ArrayMap<String, ErrorCode>()

            init {
                // values() returns every constant in declaration order, and each is stored under
                // its code string.
                values().forEach {code ->
                    errorCodesByCode[code.code] = code
                }
            }
        }
    }
}
