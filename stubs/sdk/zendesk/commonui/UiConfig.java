// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.commonui;

/** Settings passed to a support screen. */
public interface UiConfig {
}
