/*
 * Stand-in for the Alibaba feedback SDK's FeedbackAPI. There is no feedback service here: the
 * feedback page is a plain support Fragment with a text box and a send button, and what is sent
 * is kept in sent and listed on the page.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackAPI {

    public static String Chat_Url;

    /** Texts of the feedback messages sent, oldest first. */
    public static final List<String> sent = new ArrayList<>();

    /** The account given to initOpenImAccount. */
    public static String accountUid;

    private static Map<String, String> uiInfo = new HashMap<>();

    public static Fragment getFeedbackFragment() {
        return new FeedbackFragment();
    }

    public static void setUICustomInfo(Map<String, String> info) {
        uiInfo = info;
    }

    public static void initOpenImAccount(Context context, String appKey, String uid, String password) {
        accountUid = uid;
    }

    public static class FeedbackFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(uiInfo.get("pageTitle"));
            final TextView list = new TextView(context);
            final EditText input = new EditText(context);
            input.setHint(uiInfo.get("chatInputPlaceholder"));
            Button send = new Button(context);
            send.setText("发送");
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString();
                    if (text.trim().isEmpty()) return;
                    sent.add(text);
                    list.append(text + "\n");
                    input.setText("");
                }
            });
            root.addView(title);
            root.addView(list);
            root.addView(input);
            root.addView(send);
            for (String text : sent) list.append(text + "\n");
            return root;
        }
    }
}
