/*
 * Audience a device targets; capability checks compare Product.customerType against it.
 */
package co.vallenor.rest.domain

enum class CustomerType {
    ADULT,
    KID;

}
