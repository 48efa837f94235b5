// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package zendesk.core;

/** Who the support requests come from. */
public interface Identity {
}
