/*
 * Each model call is made in turn, and the test waits for its callback before making the next, so
 * the failures list keeps the order of the calls. Recorder turns every callback into a "code msg"
 * string, including successes.
 */
package com.sina.vr.sinavr.modle;

import static org.junit.Assert.assertEquals;

import com.sina.vr.sinavr.Backend;
import com.sina.vr.sinavr.utils.http.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The news replies a backend can give besides success: a status code other than 200 in the body,
 * a detail without data and a failed HTTP request. A small server on loopback answers them while
 * it stands in as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsModleTest {

    @Test
    public void statusOtherThan200AndDetailWithoutDataReachOnFailed() throws Exception {
        Backend.start();
        // Replies by path: the content interface gets status 200 with no data, the banner
        // interface gets HTTP 500, and every other path gets a body with status 503 "busy".
        // try-with-resources closes the handler when the test ends.
        try (AutoCloseable answers = Backend.answerWith(ex -> {
            String path = ex.getRequestURI().getPath();
            String body = path.endsWith("content_interface.shtml")
                    ? "{\"result\":{\"status\":{\"code\":200,\"msg\":\"no data\"}}}"
                    : "{\"result\":{\"status\":{\"code\":503,\"msg\":\"busy\"},\"data\":[]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            ex.sendResponseHeaders(path.endsWith("banner_interface.shtml") ? 500 : 200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        })) {
            final List<String> failures = new ArrayList<>();
            NavigationModle.getInstance().getNavigation(new Recorder<>(failures));
            Backend.await(() -> failures.size() == 1);
            NewsModle.getInstance().getNews("n1", 10, 1, new Recorder<>(failures));
            Backend.await(() -> failures.size() == 2);
            // The detail reply has status 200 but no data, and it must still reach onFailed as
            // "200 no data".
            NewsModle.getInstance().getNewsDetail("http://portal.example/news/x.shtml", new Recorder<>(failures));
            Backend.await(() -> failures.size() == 3);
            // The header data goes to the banner interface, whose HTTP 500 reply carries a valid
            // body.
            NewsModle.getInstance().getNewsHeaderData(new Recorder<>(failures));
            Backend.await(() -> failures.size() == 4);
            assertEquals("503 busy", failures.get(0));
            assertEquals("503 busy", failures.get(1));
            assertEquals("200 no data", failures.get(2));
            // Only the code of an HTTP failure is checked, and it must be -1; the message is not
            // checked.
            assertEquals(-1, Integer.parseInt(failures.get(3).split(" ")[0]));
        }
    }

    /**
     * A success is recorded as "success …", so it also counts toward the sizes the test waits for
     * and makes the equality checks fail visibly.
     */
    private static class Recorder<T> extends HttpUtils.RequestCallback<T> {
        private final List<String> failures;

        Recorder(List<String> failures) {
            this.failures = failures;
        }

        @Override
        public void onSuccess(T result) {
            failures.add("success " + result);
        }

        @Override
        public void onFailed(int code, String msg) {
            failures.add(code + " " + msg);
        }
    }
}
