/*
 * Stand-in for the Unity engine's UnityPlayer view. There is no engine here: messages sent to it
 * are kept in messages, and the view lists the titles of the current playlist, marking the one
 * to play.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent, as {gameObject, method, argument}. */
    public static final List<String[]> messages = new ArrayList<>();

    private static UnityPlayer current;

    private final TextView playList;

    public UnityPlayer(Context context) {
        super(context);
        playList = new TextView(context);
        addView(playList);
        current = this;
    }

    public static void UnitySendMessage(String gameObject, String method, final String argument) {
        messages.add(new String[]{gameObject, method, argument});
        final UnityPlayer player = current;
        if (player != null && "Main".equals(gameObject) && "SetPlayLists".equals(method)) {
            player.post(new Runnable() {
                @Override
                public void run() {
                    player.showPlayList(argument);
                }
            });
        }
    }

    /** argument: [{"index":n},{"title":..,"url":..},...] */
    private void showPlayList(String argument) {
        JSONArray arr = JSON.parseArray(argument);
        int index = arr.getJSONObject(0).getIntValue("index");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i < arr.size(); i++) {
            text.append(i - 1 == index ? "> " : "  ").append(arr.getJSONObject(i).getString("title")).append('\n');
        }
        playList.setText(text);
    }

    /** Ends the player; without an engine process to stop, the hosting activity is closed. */
    public void quit() {
        if (current == this) current = null;
        if (getContext() instanceof Activity) ((Activity) getContext()).finish();
    }

    // No engine runs, so there is nothing to pause or resume.
    public void pause() {
    }

    public void resume() {
    }
}
