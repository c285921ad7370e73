package com.sina.vr.sinavr.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.sina.vr.sinavr.action.operate.ControllerAction;
import com.sina.vr.sinavr.controller.Wathcer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActionUtilsTest {

    /** Test-only action target: records how it was made, the context and the URL's id. */
    public static class Target {
        /**
         * Static, because the dispatcher makes its own instances; setUp clears it so earlier tests
         * don't leak in.
         */
        static final List<String> calls = new ArrayList<>();
        private final String madeBy;

        public Target() {
            this("new");
        }

        /**
         * Private, so a record tagged "newInstance" can only come from the factory method and
         * "new" only from the public constructor.
         */
        private Target(String madeBy) {
            this.madeBy = madeBy;
        }

        public static Target newInstance() {
            return new Target("newInstance");
        }

        public void open(Context context, Uri uri) {
            // Each entry reads madeBy:id; a trailing "?" marks a call that got some context other
            // than the application.
            calls.add(madeBy + ":" + uri.getQueryParameter("id") + (context == RuntimeEnvironment.getApplication() ? "" : "?"));
        }
    }

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Target.calls.clear();
    }

    @Test
    public void commonAndControllerUrlsCallTheNamedMethodAndWathcerRunsAnIdsUrls() {
        String common = CommonAction.getAction(Target.class.getName(), "open", params("id", "c1"));
        assertTrue(common, common.startsWith("app://" + CommonAction.KEY + "?"));
        ActionUtils.runAction(app, common);
        String controller = ActionUtils.getAppActionUrl(ControllerAction.KEY,
                params("id", "k1", CommonAction.CLASS, Target.class.getName(), CommonAction.FUNC, "open"));
        ActionUtils.runAction(app, controller);
        // Calls are listed in the order runAction ran them, each with the URL's own id.
        assertEquals(Arrays.asList("new:c1", "newInstance:k1"), Target.calls);

        Target.calls.clear();
        Wathcer watcher = new Wathcer(app);
        // Two URLs under 9001 and one under 9002, so notifying 9001 must skip the "other" id.
        watcher.addAction(9001L, common);
        watcher.addAction(9001L, controller);
        watcher.addAction(9002L, CommonAction.getAction(Target.class.getName(), "open", params("id", "other")));
        watcher.notifyDataAction(9001L);
        assertEquals(Arrays.asList("new:c1", "newInstance:k1"), Target.calls);
        // With the common URL removed, the second notify runs only the controller URL, which adds
        // the third entry. Deleting the controller URL afterwards runs nothing.
        watcher.deleteAction(9001L, common);
        watcher.notifyDataAction(9001L);
        watcher.deleteAction(9001L, controller);
        assertEquals(Arrays.asList("new:c1", "newInstance:k1", "newInstance:k1"), Target.calls);
    }

    @Test
    public void unknownKeySchemeOrMethodRunsNothing() {
        String query = "?class=" + Target.class.getName() + "&func=open&id=x";
        // An unknown key, wrong or missing scheme, missing method and null context each produce no
        // call, and the test reaching its end shows none of them throws.
        ActionUtils.runAction(app, "app://common/Unknown" + query);
        ActionUtils.runAction(app, "ftp://common/CommonAction" + query);
        ActionUtils.runAction(app, "common/CommonAction" + query);
        ActionUtils.runAction(app, "http://common/CommonAction" + query);
        ActionUtils.runAction(app, CommonAction.getAction(Target.class.getName(), "missing", params("id", "x")));
        ActionUtils.runAction(null, CommonAction.getAction(Target.class.getName(), "open", params("id", "x")));
        assertTrue(Target.calls.isEmpty());
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        // Reads key and value pairs; an odd number of arguments makes the last read go past the
        // array end and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
