/*
 * Runs the app's CommonController and content model against the test Backend. The first test reads
 * play counts through the same content and banner requests the app uses. It then sends one
 * watch-count report for each of three videos and checks the in-memory models and the backend.
 * Each count must rise by exactly one, whether the video sat in the content cache, the feature
 * cache or neither. The second test checks that ContentModle.delete removes an id from both lookup
 * and list. The content and feature helpers fetch one page of ten and scan it for the id, failing
 * with that id when it is absent.
 */
package com.sina.vr.sinavr.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.bean.ContentBean;
import com.sina.vr.sinavr.bean.FeatureBean;
import com.sina.vr.sinavr.modle.ContentModle;
import com.sina.vr.sinavr.modle.FeatureModle;
import com.sina.vr.sinavr.utils.PreferenceUtils;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonControllerTest {

    @Test
    public void playCountIsReportedOnceUnderTheCachedKind() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setDeviceId(app, "test-counts");
        // Both models are emptied first, so only the requests below decide which ids are cached.
        ContentModle.getInstance().clear();
        FeatureModle.getInstance().clear();
        // Reading v17 fills ContentModle from category c2. The clear on the next line then leaves
        // v17 known only to the backend, so its report takes the uncached path.
        final int v17 = content("c2", "v17");
        ContentModle.getInstance().clear();             // v17 is now in neither cache
        final int v18 = content("c3", "v18");          // cached content
        final int f2 = feature("f2");                  // cached feature

        CommonController controller = CommonController.getInstance();
        controller.doUpDatePlayCount(DataNotifier.TYPE_WATCH_COUNT, "v18");
        controller.doUpDatePlayCount(DataNotifier.TYPE_WATCH_COUNT, "f2");
        controller.doUpDatePlayCount(DataNotifier.TYPE_WATCH_COUNT, "v17");
        // The local rise is checked right after the calls, before any backend wait, so it must
        // come from the cached bean itself. v17 is not checked here because no model holds it.
        assertEquals(v18 + 1, ContentModle.getInstance().get("v18").getExtensions().getPlayCount());
        assertEquals(f2 + 1, FeatureModle.getInstance().get("f2").getExtensions().getPlayCount());

        // Each content or feature call inside the condition is a fresh request, so the condition
        // passes only once the backend serves the raised numbers: a v18 that read 7 before must
        // now read 8.
        Backend.await(() -> content("c3", "v18") == v18 + 1 && feature("f2") == f2 + 1
                && content("c2", "v17") == v17 + 1);
        Thread.sleep(500);   // a second report would land by now
        // Reading again after the pause catches a second report, since v18 would then read v18 +
        // 2.
        assertEquals(v18 + 1, content("c3", "v18"));
        assertEquals(f2 + 1, feature("f2"));
    }

    /** A deleted id is gone from the model: get and the list no longer return it. */
    @Test
    public void deletedIdIsNoLongerReturned() {
        // Clearing first keeps getDataList free of beans left by other tests, so isEmpty reflects
        // only this delete.
        ContentModle.getInstance().clear();
        ContentBean bean = new ContentBean();
        bean.setId("gone");
        ContentModle.getInstance().add("gone", bean);
        ContentModle.getInstance().delete("gone");
        assertNull(ContentModle.getInstance().get("gone"));
        assertTrue(ContentModle.getInstance().getDataList().isEmpty());
    }

    /** The backend's play count of a video, read through the app's content request. */
    private static int content(String categorie, String id) {
        final List<List<ContentBean>> out = new ArrayList<>();
        // Asks for ten items of the category starting at lastId "0", the first page, so the id
        // must be among the category's first ten.
        CommonController.getInstance().getContents(categorie, 10, "0", new Callback<>(out));
        Backend.await(() -> !out.isEmpty());
        for (ContentBean bean : out.get(0)) {
            if (bean.getId().equals(id)) {
                return bean.getExtensions().getPlayCount();
            }
        }
        // Reached only when the id is not in that page; the id becomes the failure message.
        throw new AssertionError(id);
    }

    private static int feature(String id) {
        final List<List<FeatureBean>> out = new ArrayList<>();
        CommonController.getInstance().getBannerData(10, new Callback<>(out));
        Backend.await(() -> !out.isEmpty());
        for (FeatureBean bean : out.get(0)) {
            if (bean.getId().equals(id)) {
                return bean.getExtensions().getPlayCount();
            }
        }
        throw new AssertionError(id);
    }

    private static class Callback<T> extends HttpUtils.RequestCallback<List<T>> {
        private final List<List<T>> out;

        Callback(List<List<T>> out) {
            this.out = out;
        }

        @Override
        public void onSuccess(List<T> list) {
            out.add(list);
        }

        @Override
        public void onFailed(int code, String msg) {
            // A failed request raises an AssertionError carrying the server message instead of
            // going unnoticed.
            throw new AssertionError(msg);
        }
    }
}
