// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support;

/** A ticket custom field: field id and value. */
public final class CustomField {

    private final Long id;
    private final Object value;

    public CustomField(Long id, Object value) {
        this.id = id;
        this.value = value;
    }
}
