/*
 * Records lifecycle state in protected flags for subclasses: whether the fragment is attached,
 * whether its view exists and whether it is showing. onViewCreated marks it as showing, and
 * callers flip that flag through onShow and onHidden. It can also pad a root view's top by the
 * status bar height.
 */
package com.sina.vr.sinavr.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseStateFragment extends Fragment {

    protected boolean isShowing;
    protected int statusBarHeight;

    protected boolean isAttached;

    protected boolean isViewCreated;

    public void onShow() {
            isShowing = true;
    }

    public void onHidden(){
        isShowing = false;
    }

    private void checkNetWork() {
    }

    /**
     * Acts only on API 19 and above. It either adds top padding equal to the status bar height or
     * clears all four paddings, so any padding set earlier on the view is replaced.
     */
    protected void setFragmentRootFitSystemWindow(View view,boolean isFitSystemWindow) {
        if (Build.VERSION.SDK_INT >= 19) {
            if(isFitSystemWindow) {
                // A height of zero is treated as not measured yet and is requested again.
                if(statusBarHeight==0) {
                    statusBarHeight = getStatusBarHeight();
                }
                view.setPadding(0,statusBarHeight,0,0);
            }else {
                view.setPadding(0,0,0,0);
            }
        }
    }

    private int getStatusBarHeight() {
        return 0;
    }

    /**
     * Empty hook that subclasses can override to react to a repeated tab tap.
     */
    public void onTabDoubleClick() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view counts as showing until onHidden is called.
        isViewCreated = true;
        isShowing = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }
}
