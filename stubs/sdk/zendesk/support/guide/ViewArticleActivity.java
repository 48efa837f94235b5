// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import zendesk.commonui.UiConfig;

/** The article screen; it shows nothing here, as no help centre is reached. */
public class ViewArticleActivity extends Activity {

    static final String EXTRA_ARTICLE_ID = "extra_article_id";

    public static Builder builder(long articleId) {
        return new Builder(articleId);
    }

    public static final class Builder {

        private final long articleId;

        Builder(long articleId) {
            this.articleId = articleId;
        }

        public void show(Context context, UiConfig... configs) {
            Intent intent = new Intent(context, ViewArticleActivity.class).putExtra(EXTRA_ARTICLE_ID, articleId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
