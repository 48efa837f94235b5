// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package com.zendesk.service;

/** The result of a Zendesk call. */
public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
