// Stand-in for the Urban Airship SDK (not served by any registry): only the members the app calls.
package com.urbanairship.messagecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Collections;

/** Shows one message and marks it read (MessageFragment, obfuscated name the app calls). */
public final class u_2 extends Fragment {

    private static final String ARG_MESSAGE_ID = "messageId";

    /** newInstance */
    public static u_2 r(String messageId) {
        u_2 fragment = new u_2();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE_ID, messageId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        String messageId = requireArguments().getString(ARG_MESSAGE_ID);
        Inbox inbox = MessageCenter.shared().getInbox();
        Message message = inbox.getMessage(messageId);
        TextView view = new TextView(inflater.getContext());
        if (message != null) {
            view.setText(message.getTitle());
            inbox.v(Collections.singleton(messageId));
        }
        return view;
    }
}
