// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import zendesk.commonui.UiConfig;

/** The help centre screen; it shows nothing here, as no help centre is reached. */
public class HelpCenterActivity extends Activity {

    static final String EXTRA_CATEGORY_IDS = "extra_category_ids";
    static final String EXTRA_SHOW_CONVERSATIONS_MENU_BUTTON = "extra_show_conversations_menu_button";
    static final String EXTRA_CONTACT_US_BUTTON_VISIBLE = "extra_contact_us_button_visible";

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final List<Long> categoryIds = new ArrayList<>();
        private boolean showConversationsMenuButton = true;
        private boolean contactUsButtonVisible = true;

        Builder() {
        }

        public Builder withShowConversationsMenuButton(boolean show) {
            showConversationsMenuButton = show;
            return this;
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        /** Null ids are skipped. */
        public Builder withArticlesForCategoryIds(Long... ids) {
            categoryIds.clear();
            for (Long id : ids) {
                if (id != null) {
                    categoryIds.add(id);
                }
            }
            return this;
        }

        /**
         * The configs are ignored here, whereas the Zendesk builder hands them to the help centre
         * screen, for example so its contact-us button opens a request with them.
         */
        public void show(Context context, UiConfig... configs) {
            long[] ids = new long[categoryIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = categoryIds.get(i);
            }
            Intent intent = new Intent(context, HelpCenterActivity.class)
                    .putExtra(EXTRA_CATEGORY_IDS, ids)
                    .putExtra(EXTRA_SHOW_CONVERSATIONS_MENU_BUTTON, showConversationsMenuButton)
                    .putExtra(EXTRA_CONTACT_US_BUTTON_VISIBLE, contactUsButtonVisible);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
