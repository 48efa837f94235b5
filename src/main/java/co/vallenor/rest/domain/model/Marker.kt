/*
 * Empty interface with no members, so any type can implement it.
 */
package co.vallenor.rest.domain.model

interface Marker
