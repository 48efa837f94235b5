// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zendesk.commonui.UiConfig;
import zendesk.configurations.Configuration;
import zendesk.support.CustomField;

/** The new-request screen; it shows nothing here, as no support server is reached. */
public class RequestActivity extends Activity {

    static final String EXTRA_TAGS = "extra_tags";

    public static Builder builder() {
        return new Builder();
    }

    /** The request settings a builder was given. */
    static final class RequestConfiguration implements Configuration {

        final List<CustomField> customFields;
        final List<String> tags;

        RequestConfiguration(List<CustomField> customFields, List<String> tags) {
            this.customFields = customFields;
            this.tags = tags;
        }
    }

    public static final class Builder {

        private List<CustomField> customFields = Collections.emptyList();
        private List<String> tags = Collections.emptyList();

        Builder() {
        }

        public Builder withCustomFields(List<CustomField> customFields) {
            this.customFields = new ArrayList<>(customFields);
            return this;
        }

        public Builder withTags(List<String> tags) {
            this.tags = new ArrayList<>(tags);
            return this;
        }

        public Configuration config() {
            return new RequestConfiguration(customFields, tags);
        }

        /**
         * Only the tags reach the intent; the custom fields and the configs passed in are dropped,
         * whereas the Zendesk builder hands them to the request screen.
         */
        public void show(Context context, UiConfig... configs) {
            Intent intent = new Intent(context, RequestActivity.class)
                    .putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
