/*
 * Empty marker interface; BenefitType implements it without adding members.
 */
package co.vallenor.rest.domain.model

interface Labelled
