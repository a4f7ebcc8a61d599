// Stand-in for the app's backend API server (the real one can't be had): a JDK HttpServer on
// 127.0.0.1 that checks each request's sign as the app makes it and answers the app's envelope
// {"code":200,"msg":"…","data":…}; it also serves the icons, APKs, uploads and pages its data names.
package com.talretia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** Sign salts of the app's AppCompatRepository. */
    static final String[][] SALTS = {{"YOUR_SIGN_KEY", "YOUR_SIGN_SECRET"}};
    private static final Pattern IMG = Pattern.compile("img/(\\d{1,4})x(\\d{1,4})/([0-9a-fA-F]{6})\\.png");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Content content;
    private final Api api;

    private ApiServer(HttpServer http) throws IOException {
        this.http = http;
        content = new Content();
        api = new Api(content);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
            s.http.createContext("/", s::handle);
            s.http.setExecutor(s.pool);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[api-server] serving " + s.getRootUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to phone (any type), or null. */
    public synchronized String smsCode(String phone) {
        return api.sms.get(phone);
    }

    /** Parameter maps received on a recording path (log/app, system/feedback, beg/game, beg/version, beg/vote, device/activate). */
    public synchronized List<Map<String, String>> posted(String path) {
        return Collections.unmodifiableList(new ArrayList<>(api.posted.getOrDefault(path, Collections.emptyList())));
    }

    /** A user's profile and wallet (user_id, token, user_nickname, user_avatar, user_sex, user_coin, money, alipay_account), or null. */
    public synchronized Map<String, String> user(String phone) {
        Api.User u = api.users.get(phone);
        if (u == null) return null;
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : Api.userInfo(u).entrySet()) m.put(e.getKey(), e.getValue().getAsString().replace("{root}", getRootUrl()));
        m.put("money", String.valueOf(u.money));
        m.put("alipay_account", u.alipay);
        return m;
    }

    private synchronized byte[] upload(String name) {
        return api.uploads.get(name);
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getRawPath().replaceFirst("^/+", "");
            Matcher img = IMG.matcher(path);
            if (img.matches()) {
                send(x, "image/png", content.png(Integer.parseInt(img.group(1)), Integer.parseInt(img.group(2)), img.group(3)));
            } else if (path.startsWith("apk/") && content.apks.containsKey(path.substring(4).replace(".apk", ""))) {
                send(x, "application/vnd.android.package-archive", content.apks.get(path.substring(4).replace(".apk", "")));
            } else if (path.startsWith("upload/") && upload(path.substring(7)) != null) {
                send(x, "application/octet-stream", upload(path.substring(7)));
            } else if (path.startsWith("page/") && content.obj("pages").has(path.substring(5))) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                        + content.obj("pages").get(path.substring(5)).getAsString() + "</body></html>";
                send(x, "text/html; charset=utf-8", html.replace("{root}", getRootUrl()).getBytes(StandardCharsets.UTF_8));
            } else if (api.routes.containsKey(path) || path.equals("app/down-load")) {
                call(x, path);
            } else {
                x.sendResponseHeaders(404, -1);
            }
        } finally {
            x.close();
        }
    }

    /** An API call: parameters from the query and the body, the sign check, the handler, the envelope. */
    private void call(HttpExchange x, String path) throws IOException {
        byte[] body = readAll(x.getRequestBody());
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        // The app puts values into some URLs without encoding (addParamsUrl); clients then
        // percent-encode only what a URL can't hold, so a '+' may mean itself or a space: both
        // readings are tried and the one whose sign verifies is used.
        Api.Req req = null;
        for (boolean plusIsSpace : new boolean[]{true, false}) {
            Api.Req r = new Api.Req(path, form(rawQuery(x), plusIsSpace));
            if (type.startsWith("multipart/form-data")) multipart(body, type, r);
            else if (type.startsWith("application/x-www-form-urlencoded"))
                r.p.putAll(form(new String(body, StandardCharsets.UTF_8), plusIsSpace));
            if (signed(r.p, SALTS.length)) {
                req = r;
                break;
            }
        }
        if (req == null) {
            reply(x, 403, "签名错误", null);
        } else if (path.equals("app/down-load")) {
            x.getResponseHeaders().set("Location", getRootUrl() + "apk/" + req.get("app_id") + ".apk");
            x.sendResponseHeaders(302, -1);
        } else {
            JsonElement data;
            synchronized (this) {
                try {
                    data = api.routes.get(path).run(req);
                } catch (Api.Refuse e) {
                    reply(x, e.code, e.getMessage(), null);
                    return;
                }
            }
            reply(x, 200, "成功", data == null ? new JsonObject() : data);
        }
    }

    private void reply(HttpExchange x, int code, String msg, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        send(x, "application/json; charset=utf-8", GSON.toJson(o).replace("{root}", getRootUrl()).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends bytes, from the offset of a "Range: bytes=N-" header if given (resumed downloads). */
    private static void send(HttpExchange x, String type, byte[] b) throws IOException {
        String range = x.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
        if (from >= b.length) from = 0;
        x.getResponseHeaders().set("Content-Type", type);
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : b.length - from);
        if (!head) try (OutputStream out = x.getResponseBody()) {
            out.write(b, from, b.length - from);
        }
    }

    private static String rawQuery(HttpExchange x) {
        String q = x.getRequestURI().getRawQuery();
        return q == null ? "" : q;
    }

    static Map<String, String> form(String raw, boolean plusIsSpace) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i), plusIsSpace), decode(i < 0 ? "" : kv.substring(i + 1), plusIsSpace));
        }
        return m;
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) { // a bare '%' in an unencoded value
            return s;
        }
    }

    /** multipart/form-data: text parts into the parameters, a file part into req.file. */
    private static void multipart(byte[] body, String type, Api.Req r) {
        byte[] delim = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null) {
                r.fileName = file;
                r.file = value;
            } else if (name != null) {
                r.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** True when p's sign equals the app's: Base64(MD5hex(KEY + "k=v,…" over the other keys, sorted + SECRET)). */
    static boolean signed(Map<String, String> p, int salts) {
        for (int i = 0; i < salts; i++) if (sign(p, SALTS[i][0], SALTS[i][1]).equals(p.get("sign"))) return true;
        return false;
    }

    static String sign(Map<String, String> p, String key, String secret) {
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() == 0 ? "" : ",").append(k).append('=').append(p.get(k));
        String hex = Content.md5((key + b + secret).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(hex.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
