package co.vallenor.rest.domain.model

/**
 * Kind of educational content a screen can open (BenefitsEducation, OnboardingEducation).
 */
interface ContentType
