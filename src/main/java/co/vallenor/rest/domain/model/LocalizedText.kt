package co.vallenor.rest.domain.model

/**
 * Both label and text are non-null; implementors must supply each.
 */
public interface LocalizedText {
    public val label: String
    public val text: String
}
