/*
 * Robolectric test of ToastUtils. It shows the progress overlay, checks that a success toast
 * removes it, then checks a fail toast built from a string resource. It ends by showing and
 * dismissing the progress overlay. Toasts are read back with ShadowToast. The overlay is found by
 * scanning the window manager's root views for a group whose first child is a ProgressBar.
 */
package com.sina.vr.sinavr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vr.sinavr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /** Success/fail toasts use the custom layout with text and icon; a toast removes the progress overlay. */
    @Test
    public void toastsShowTextAndIconAndProgressOverlayComesAndGoes() {
        ToastUtils.showProgress();
        assertTrue(progressShown());

        ToastUtils.showSuccess("saved");
        assertFalse(progressShown());
        // The toast must use the custom layout: its text in R.id.text and the success icon in
        // R.id.img.
        assertToast("saved", R.drawable.toast_success);

        ToastUtils.showFail(R.string.auth_failed);
        assertToast(RuntimeEnvironment.getApplication().getString(R.string.auth_failed), R.drawable.toast_failed);

        ToastUtils.showProgress();
        // Calling dismissProgress right after showProgress must leave no overlay behind.
        ToastUtils.dismissProgress();
        assertFalse(progressShown());
    }

    private static void assertToast(String text, int icon) {
        Toast toast = ShadowToast.getLatestToast();
        // Both the text and the icon come from the latest toast's custom view, so a plain toast
        // without R.id.text would throw here.
        assertEquals(text, ((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) toast.getView().findViewById(R.id.img)).getDrawable())
                .getCreatedFromResId());
    }

    private static boolean progressShown() {
        // Idling first also lets any pending view additions run before the scan.
        shadowOf(Looper.getMainLooper()).idle(); // the window manager removes views on the looper
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only a root ViewGroup whose first child is a ProgressBar counts; getChildAt(0) on an
            // empty group gives null, which fails instanceof.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }
}
