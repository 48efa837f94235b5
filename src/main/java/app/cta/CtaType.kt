/*
 * Kinds of flair a card can carry; toCtaModel keeps only the matching field.
 */
package app.cta

enum class CtaType {
    NONE,
    CTA,
    BADGE,
    PARTNER_LOGO
}
