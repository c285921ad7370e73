/*
 * Starts HelpCenterActivity and checks that it hosts the feedback fragment in root_view with
 * custom texts: a title reading "帮助" as the page's first child and an input with the feedback hint
 * as its third.
 */
package com.sina.vr.sinavr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.sina.vr.sinavr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @Test
    public void hostsFeedbackPageWithCustomUi() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        Fragment fragment = help.getSupportFragmentManager().findFragmentById(R.id.root_view);
        assertTrue(fragment instanceof FeedbackAPI.FeedbackFragment);
        // The child indexes follow the fragment's custom layout, so reordering that layout breaks
        // these casts.
        ViewGroup page = (ViewGroup) fragment.getView();
        assertEquals("帮助", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("请填写反馈意见", ((EditText) page.getChildAt(2)).getHint().toString());
    }
}
