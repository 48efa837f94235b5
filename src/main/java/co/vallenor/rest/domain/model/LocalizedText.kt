package co.vallenor.rest.domain.model

/**
 * Text is always there; the label may be absent.
 */
public interface LocalizedText {
    public val label: String?
    public val text: String
}
