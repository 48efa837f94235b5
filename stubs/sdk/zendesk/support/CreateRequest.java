// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support;

import java.util.List;

/** The fields of a support request to create. */
public final class CreateRequest {

    private Long ticketFormId;
    private List<CustomField> customFields;
    private List<String> tags;
    private String subject;
    private String description;

    public Long getTicketFormId() {
        return ticketFormId;
    }

    public void setTicketFormId(Long ticketFormId) {
        this.ticketFormId = ticketFormId;
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
