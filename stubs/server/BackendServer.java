/*
 * Stand-in for the app's backend: the content API (api.service.example), the news interface
 * (news.service.example/interface/) and the media host (media.service.example), answered from the
 * files in stubs/server/data and stubs/server/media. The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort), so requests arrive with absolute URLs and are dispatched by host.
 * Run from the project root: java -cp <fastjson-1.2.83.jar> stubs/server/BackendServer.java <port>
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final String DATA = "stubs/server/data/";
    static final Path MEDIA = Paths.get("stubs/server/media").toAbsolutePath().normalize();
    /** The app's R.string.auth_failed; a request that fails the check gets it as a JSON string. */
    static final String AUTH_FAILED = "鉴权失败";
    static final String NEWS_SIGN_KEY = "YOUR_NEWS_SIGN_KEY";

    static List<JSONObject> categories, contents, features, navigation, news, banner;
    static JSONObject appVersion, details;

    public static void main(String[] args) throws Exception {
        categories = list("categories.json");
        contents = list("contents.json");
        features = list("features.json");
        navigation = list("news_navigation.json");
        news = list("news.json");
        banner = list("news_banner.json");
        appVersion = (JSONObject) load("appversion.json");
        details = (JSONObject) load("news_details.json");
        int port = Integer.parseInt(args[0]);
        // Default executor: requests are handled one at a time, so the play counts need no locking.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("BackendServer listening on " + port);
        System.out.flush();
    }

    static Object load(String name) throws IOException {
        return JSON.parse(new String(Files.readAllBytes(Paths.get(DATA + name)), UTF_8), Feature.OrderedField);
    }

    static List<JSONObject> list(String name) throws IOException {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : (JSONArray) load(name)) {
            list.add((JSONObject) o);
        }
        return list;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            String url = uri.toString();
            if (host == null) { // origin-form request line: take the host from the Host header
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
                url = "http://" + host + url;
            }
            String path = uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            if (host.equals("media.service.example")) {
                media(ex, path);
            } else if (host.equals("api.service.example")) {
                if (signatureOk(url, q)) {
                    api(ex, path, q);
                } else {
                    reply(ex, AUTH_FAILED);
                }
            } else if (host.equals("news.service.example") && path.startsWith("/interface/")) {
                if (tokenOk(q.get("token"))) {
                    news(ex, path.substring("/interface/".length()), q);
                } else {
                    reply(ex, AUTH_FAILED);
                }
            } else {
                send(ex, 404, "application/json; charset=utf-8", JSON.toJSONString("not found").getBytes(UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", JSON.toJSONString(String.valueOf(e)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                String[] kv = part.split("=", 2);
                q.putIfAbsent(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return q;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    /**
     * The content API's check (SignatureHelper.doSignature): signature = Base64(HmacSHA1(key = the
     * confirm param, i.e. the device id; text = the URL with its query sorted by name and without
     * the signature param)). The query parts are kept as sent, so the text is the exact string the
     * app signed, whatever Uri.Builder's encoding.
     */
    static boolean signatureOk(String url, Map<String, String> q) throws Exception {
        String confirm = q.get("confirm");
        String signature = q.get("signature");
        int start = url.indexOf('?');
        if (start < 0 || confirm == null || confirm.isEmpty() || q.get("expiry") == null || signature == null) {
            return false;
        }
        List<String> parts = new ArrayList<>();
        for (String part : url.substring(start + 1).split("&")) {
            if (!part.startsWith("signature=")) {
                parts.add(part);
            }
        }
        parts.sort(Comparator.comparing(part -> decode(part.split("=", 2)[0])));
        String text = url.substring(0, start + 1) + String.join("&", parts);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(confirm.getBytes(UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(UTF_8))).equals(signature);
    }

    /** The news interface's check (SignatureHelper.doNewsSignatue): MD5 of key + yyyyMMddHH, this hour or the last. */
    static boolean tokenOk(String token) throws Exception {
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH");
        long now = System.currentTimeMillis();
        return token != null && (token.equals(md5(NEWS_SIGN_KEY + hour.format(new Date(now))))
                || token.equals(md5(NEWS_SIGN_KEY + hour.format(new Date(now - 3600 * 1000L)))));
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }

    static void api(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
        switch (path) {
            case "/categories":
                reply(ex, page(categories, 0, pageSize));
                break;
            case "/contents":
                String categorie = q.get("categorie");
                reply(ex, after(filter(contents, v -> v.getString("categorie").equals(categorie)), q.get("lastId"), pageSize));
                break;
            case "/contents/id":
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                List<JSONObject> found = filter(contents, v -> v.getString("title").toLowerCase().contains(keyword)
                        || v.getString("desc").toLowerCase().contains(keyword));
                List<Object> both = new ArrayList<>();
                both.add(after(found, q.get("lastId"), pageSize));
                both.add(features);
                reply(ex, both);
                break;
            case "/features":
                reply(ex, page(features, 0, pageSize));
                break;
            case "/tokens":
                reply(ex, md5("token:" + q.get("deviceId")));
                break;
            case "/appversions":
                reply(ex, appVersion);
                break;
            case "/playcounts":
                JSONObject item = find("feature".equals(q.get("dataFlag")) ? features : contents, "id", q.get("objectId"));
                if (item == null) {
                    send(ex, 404, "application/json; charset=utf-8", JSON.toJSONString("not found").getBytes(UTF_8));
                    return;
                }
                JSONObject extensions = item.getJSONObject("extensions");
                extensions.put("playCount", extensions.getIntValue("playCount") + 1);
                reply(ex, new JSONObject(true).fluentPut("objectId", item.get("id")).fluentPut("playCount", extensions.get("playCount")));
                break;
            default:
                send(ex, 404, "application/json; charset=utf-8", JSON.toJSONString("not found").getBytes(UTF_8));
        }
    }

    static void news(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        switch (name) {
            case "sina_vr_app_navigation_interface.shtml":
                reply(ex, result(200, "", navigation));
                break;
            case "sina_vr_app_listing_interface.shtml":
                int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
                int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
                List<JSONObject> tab = filter(news, n -> n.getString("type").equals(q.get("type")));
                reply(ex, result(200, "", new JSONObject().fluentPut("data", page(tab, (page - 1) * pageSize, pageSize))));
                break;
            case "sina_vr_app_content_interface.shtml":
                String url = q.getOrDefault("url", "");
                if (url.startsWith("(") && url.endsWith(")")) {
                    url = url.substring(1, url.length() - 1);
                }
                JSONObject article = find(news, "URL", url);
                JSONObject detail = details.getJSONObject(url);
                if (article == null || detail == null) {
                    reply(ex, result(404, "no such article", null));
                    return;
                }
                List<JSONObject> relNews = new ArrayList<>();
                for (Object id : detail.getJSONArray("relNews")) {
                    relNews.add(find(news, "id", (String) id));
                }
                reply(ex, result(200, "", new JSONObject(true).fluentPut("title", article.get("title"))
                        .fluentPut("cTime", article.get("cTime")).fluentPut("content", detail.get("content"))
                        .fluentPut("relNews", relNews)));
                break;
            case "sina_vr_app_banner_interface.shtml":
                reply(ex, result(200, "", banner));
                break;
            default:
                send(ex, 404, "application/json; charset=utf-8", JSON.toJSONString("not found").getBytes(UTF_8));
        }
    }

    static void media(HttpExchange ex, String path) throws IOException {
        Path file = MEDIA.resolve(path.substring(1)).normalize();
        if (!file.startsWith(MEDIA) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    static JSONObject result(int code, String msg, Object data) {
        JSONObject status = new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
        return new JSONObject().fluentPut("result", new JSONObject(true).fluentPut("status", status).fluentPut("data", data));
    }

    static List<JSONObject> filter(List<JSONObject> list, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JSONObject> page(List<JSONObject> list, int from, int size) {
        from = Math.min(from, list.size());
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** Cursor paging: the items after the one whose id is lastId ("0": from the start). */
    static List<JSONObject> after(List<JSONObject> list, String lastId, int size) {
        int from = 0;
        if (lastId != null && !lastId.equals("0")) {
            JSONObject last = find(list, "id", lastId);
            from = last == null ? list.size() : list.indexOf(last) + 1;
        }
        return page(list, from, size);
    }

    static void reply(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
