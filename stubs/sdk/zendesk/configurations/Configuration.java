// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.configurations;

import zendesk.commonui.UiConfig;

/** Settings passed to a support screen. */
public interface Configuration extends UiConfig {
}
