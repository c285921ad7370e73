/*
 * Shows app-wide feedback: a success and a failure toast built once from the same layout with
 * different icons, a progress view added directly through the WindowManager, and a prompt toast
 * that shows caller-supplied content. The static initializer builds all of them from
 * VRApp.INSTANCE when the class is first used, so that instance must exist by then. Every success
 * and failure call first removes the progress view. isProgressShow records whether progress is
 * wanted, so hideProgress can take the view down for a while and recoveryProgress can put it back.
 */
package com.sina.vr.sinavr.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vr.sinavr.R;
import com.sina.vr.sinavr.app.VRApp;

public class ToastUtils {

    /**
     * One shared view; a non-null parent means it is currently attached to the window.
     */
    private static View progressView;
    /**
     * Reused across calls: showing again updates the same toast's duration and text.
     */
    private static Toast successToast, failedToast;
    private static Toast promptToast;
    private static ImageView successIcon, failedIcon;
    private static TextView successText, failedText;
    private static int successIconRes = R.drawable.toast_success;
    private static int failedIconRes = R.drawable.toast_failed;
    private static WindowManager.LayoutParams mWindowParams;
    private static WindowManager mWindowManager;
    /**
     * Set only by showProgress and cleared only by dismissProgress; hideProgress leaves it
     * unchanged.
     */
    private static boolean isProgressShow;

    static {
        initSuccess();
        initFailed();
        initProgress();
        initPrommptToast();
    }

    private static void initSuccess() {
        successToast = new Toast(VRApp.INSTANCE);
        View v = View.inflate(VRApp.INSTANCE, R.layout.toast_layout, null);
        successText = (TextView) v.findViewById(R.id.text);
        successIcon = (ImageView) v.findViewById(R.id.img);
        successIcon.setImageResource(successIconRes);
        successToast.setGravity(Gravity.CENTER, 0, 0);
        successToast.setView(v);
    }

    private static void initFailed() {
        failedToast = new Toast(VRApp.INSTANCE);
        View v = View.inflate(VRApp.INSTANCE, R.layout.toast_layout, null);
        failedText = (TextView) v.findViewById(R.id.text);
        failedIcon = (ImageView) v.findViewById(R.id.img);
        failedIcon.setImageResource(failedIconRes);
        failedToast.setGravity(Gravity.CENTER, 0, 0);
        failedToast.setView(v);
    }

    private static void initProgress() {

        mWindowManager = (WindowManager) VRApp.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        // The layout params are built once and reused for every add of the progress view.
        mWindowParams = getParams();
        progressView = View.inflate(VRApp.INSTANCE, R.layout.progress_toast_layout, null);

    }

    private static WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Not touchable and not focusable, so touches pass to the app beneath while the spinner
        // shows; the screen stays on while it is attached.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        return params;
    }

    private static void initPrommptToast() {
        promptToast = new Toast(VRApp.INSTANCE);
    }

    public static void showSuccess(String text, int duration) {
        // Clears any progress view before the toast appears.
        dismissProgress();
        successToast.setDuration(duration);
        // Sets text on the shared view, so a second call before the first toast ends replaces its
        // text.
        successText.setText(text);
        successToast.show();
    }


    public static void showSuccess(String text) {
        dismissProgress();
        showSuccess(text, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(int resId, int druation) {
        dismissProgress();
        String text = VRApp.INSTANCE.getString(resId);
        showSuccess(text, druation);
    }

    public static void showSuccess(int resId) {
        dismissProgress();
        showSuccess(VRApp.INSTANCE.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showFail(String text, int duration) {
        dismissProgress();
        failedToast.setDuration(duration);
        failedText.setText(text);
        failedToast.show();
    }


    public static void showFail(String text) {
        dismissProgress();
        showFail(text, Toast.LENGTH_SHORT);
    }

    public static void showFail(int resId, int druation) {
        dismissProgress();
        String text = VRApp.INSTANCE.getString(resId);
        showFail(text, druation);
    }

    public static void showFail(int resId) {
        dismissProgress();
        showFail(VRApp.INSTANCE.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showProgress() {
        // Checking the parent avoids adding the same view twice, which the WindowManager rejects
        // with an exception.
        if (progressView.getParent() == null) {
            isProgressShow = true;
            mWindowManager.addView(progressView, mWindowParams);
        }
    }

    public static void dismissProgress() {
        // Cleared before removal so a later recoveryProgress does not re-add the view.
        isProgressShow = false;
        if (progressView.getParent() != null) {
            mWindowManager.removeView(progressView);
        }
    }

    public static void hideProgress() {
        // Keeps isProgressShow: showProgress, hideProgress, recoveryProgress puts the view back,
        // while showProgress, dismissProgress, recoveryProgress leaves it off.
        if(progressView.getParent()!= null){
            mWindowManager.removeView(progressView);
        }
    }
    public static void recoveryProgress() {
        if(progressView.getParent() == null && isProgressShow){
            mWindowManager.addView(progressView,mWindowParams);
        }
    }

    public static void showPromptWindow(View content, int xOffset, int yOffset) {
        // The view is replaced on each call, and Gravity.FILL stretches it over the screen,
        // shifted by the given offsets.
        promptToast.setView(content);
        promptToast.setDuration(Toast.LENGTH_SHORT);
        promptToast.setGravity(Gravity.FILL,xOffset,yOffset);
        promptToast.show();
    }


}
