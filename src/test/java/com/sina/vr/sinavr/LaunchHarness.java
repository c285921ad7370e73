/*
 * A single Robolectric test that walks the app from the guide screen to the main screen and
 * records each step. It starts the backend, builds GuideActivity from a launcher intent, advances
 * time and taps the start button. Robolectric does not launch the next activity itself, so the
 * test takes the started intent and builds MainActivity from it. show prints the visible texts and
 * renders the whole window to a PNG under native graphics mode.
 */
package com.sina.vr.sinavr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.vr.sinavr.activity.GuideActivity;
import com.sina.vr.sinavr.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the manifest's launcher activity against the backend stand-in, lets the
 * splash run into MainActivity, and prints and saves (target/screens/) each screen it reaches.
 * Run: mvn -q test -Dtest=LaunchHarness -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHarness {

    @Test
    public void launch() throws Exception {
        Backend.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.sina.vr.sinavr", GuideActivity.class.getName());
        // setup() runs create, start and resume, so the first picture shows the laid-out guide.
        Activity guide = Robolectric.buildActivity(GuideActivity.class, launcher).setup().get();
        show("1-guide", guide);
        // Three seconds of looper time let the guide's timed work run before the second picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("2-guide-panorama", guide);
        guide.findViewById(R.id.start_btn).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The tabs are filled by background work, so the test idles the looper until at least one
        // tab exists.
        Backend.await(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("3-main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + texts);
        // Exact 720 x 1280 measure and layout before drawing, so the bitmap is filled whatever
        // size the window has.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Each name has its own file, so a later run overwrites the same PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not shown is skipped along with all its children, so only visible text is
        // printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; every other text is appended after a " | " separator, in tree
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
