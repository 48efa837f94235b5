// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package com.zendesk.service;

/** Why a Zendesk call failed. */
public interface ErrorResponse {
    String getReason();
}
