/*
 * Supplies the fixed error text for failing to get the S3 uploadUrl.
 */
package hatch.api.client

internal object S3UploadUrlErrorMessage : () -> String {
    override fun invoke(): String = "Error getting S3 uploadUrl!"
}
