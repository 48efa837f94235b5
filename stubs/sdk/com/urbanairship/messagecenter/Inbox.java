// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

import com.urbanairship.Cancelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Message Center inbox, held in memory. No message server is reached: a fetch finishes at
 * once, successfully, with the messages already held.
 */
public final class Inbox {

    /** Told whether a fetch succeeded. */
    public interface FetchMessagesCallback {
        void onFinished(boolean success);
    }

    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final List<InboxListener> listeners = new CopyOnWriteArrayList<>();

    Inbox() {
    }

    /** For tests, as the message server would: holds a new unread message and tells the listeners. */
    public Message deliver(String messageId, String title, Map<String, String> extras) {
        messages.add(new Message(messageId, title, null, extras, false));
        notifyListeners();
        return getMessage(messageId);
    }

    public List<Message> getMessages() {
        return new ArrayList<Message>(messages);
    }

    public Message getMessage(String messageId) {
        for (Message message : messages) {
            if (message.getMessageId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    public void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    public Cancelable fetchMessages(FetchMessagesCallback callback) {
        if (callback != null) {
            callback.onFinished(true);
        }
        return mayInterruptIfRunning -> false;
    }

    public void fetchMessages() {
        fetchMessages(null);
    }

    public void deleteMessages(Collection<String> messageIds) {
        if (messages.removeIf(message -> messageIds.contains(message.getMessageId()))) {
            notifyListeners();
        }
    }

    /** markMessagesRead */
    public void v(Collection<String> messageIds) {
        boolean changed = false;
        for (Message message : messages) {
            if (messageIds.contains(message.getMessageId()) && !message.isRead()) {
                message.markRead();
                changed = true;
            }
        }
        if (changed) {
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (InboxListener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
