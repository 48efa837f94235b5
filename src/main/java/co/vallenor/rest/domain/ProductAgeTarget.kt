/*
 * Enumerates the three age groups a product may be aimed at.
 */
package co.vallenor.rest.domain

enum class ProductAgeTarget { BABY, GENERIC_KID, ADULT }
