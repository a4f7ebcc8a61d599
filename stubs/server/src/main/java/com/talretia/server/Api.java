// Stand-in for the app's backend (the real one can't be had): one handler per API path of the app's
// HttpConstant, and the state it keeps while running (users, tokens, SMS codes, gift codes, wallets…).
package com.talretia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import static com.talretia.server.Content.page;
import static com.talretia.server.Content.s;

final class Api {

    /** A request's path and its (sign-checked) parameters; an uploaded file if multipart. */
    static final class Req {
        final String path;
        final Map<String, String> p;
        String fileName;
        byte[] file;

        Req(String path, Map<String, String> p) {
            this.path = path;
            this.p = p;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    /** A refusal: answered as {"code":code,"msg":msg}. */
    static final class Refuse extends Exception {
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface H {
        JsonElement run(Req r) throws Refuse;
    }

    static final class User {
        String id, phone, nickname, avatar, token = "", realname = "", idCard = "", alipay = "";
        int sex, coin;
        double money;
        final Map<String, String> giftCodes = new LinkedHashMap<>(), giftTimes = new HashMap<>();
        final Set<String> readMsgs = new HashSet<>();
        final List<JsonObject> records = new ArrayList<>();
    }

    static final int PAGE = 10;
    final Content c;
    final Map<String, H> routes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // token -> phone
    final Set<String> replaced = new HashSet<>();
    final Map<String, String> sms = new HashMap<>(); // phone|type -> code, phone -> last code
    final Map<String, Deque<String>> giftPool = new HashMap<>();
    final Map<String, JsonArray> votes = new HashMap<>();
    final Map<String, List<Map<String, String>>> posted = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    Api(Content c) {
        this.c = c;
        for (JsonElement e : c.data.getAsJsonArray("gifts")) {
            Deque<String> codes = new ArrayDeque<>();
            e.getAsJsonObject().getAsJsonArray("codes").forEach(x -> codes.add(x.getAsString()));
            giftPool.put(s(e.getAsJsonObject(), "gift_id"), codes);
        }
        c.obj("votes").entrySet().forEach(e -> votes.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy()));

        routes.put("index/new-homepage", this::home);
        routes.put("homepage", this::home);
        routes.put("app/plug-index", r -> plugs());
        routes.put("app/plug-list", this::plugList);
        routes.put("rank/down-load", r -> wrap("app_list", page(c.gameList(c.listed()), r.page(), PAGE)));
        routes.put("index/container-list", this::containerList);
        routes.put("search/index", this::search);
        routes.put("app/detail", this::detail);
        routes.put("app/group", this::group);
        routes.put("app/open", this::open);
        routes.put("system/update", this::update);
        routes.put("system/config", r -> c.obj("config"));
        routes.put("system/feedback", this::feedback);
        routes.put("help/upload", this::upload);
        routes.put("log/app", r -> {
            need(r, "cmd", "缺少事件");
            return record(r);
        });
        routes.put("device/activate", r -> record(r));
        routes.put("share/index", this::share);
        routes.put("help/sms", this::sendSms);
        routes.put("user/login", this::login);
        routes.put("user/index", r -> userInfo(user(r, true)));
        routes.put("user/money", r -> userInfo(user(r, true)));
        routes.put("user/logout", r -> {
            tokens.remove(user(r, true).token);
            return null;
        });
        routes.put("user/edit", this::edit);
        routes.put("user/authorization", this::authorize);
        routes.put("beg/game", this::begGame);
        routes.put("beg/version", this::begVersion);
        routes.put("beg/votelist", r -> wrap("list", votes.getOrDefault(r.get("gameId"), new JsonArray())));
        routes.put("beg/vote", this::vote);
        routes.put("user/withdraw", r -> wallet(user(r, true), false));
        routes.put("user/withdraw-red-packet", r -> wallet(user(r, true), true));
        routes.put("user/bing-pay", this::bindPay);
        routes.put("pay/pay/withdraw", r -> withdraw(r, false));
        routes.put("pay/pay/withdraw-red-packet", r -> withdraw(r, true));
        routes.put("user/withdraw-record", this::records);
        routes.put("news/game", this::newsList);
        routes.put("news/detail", this::newsDetail);
        routes.put("gift/get-code", this::giftCode);
        routes.put("gift/user-list", this::giftList);
        routes.put("msg/index", this::messages);
        routes.put("msg/tip", this::msgTip);
    }

    // ---- helpers ----

    static JsonObject wrap(String key, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(key, v);
        return o;
    }

    static String need(Req r, String key, String msg) throws Refuse {
        String v = r.get(key);
        if (v.isEmpty()) throw new Refuse(400, msg);
        return v;
    }

    /** The user of APP_USER_TOKEN; 21010 for a token a newer login replaced, 401 when required and missing. */
    User user(Req r, boolean required) throws Refuse {
        String t = r.get("APP_USER_TOKEN");
        if (replaced.contains(t)) throw new Refuse(21010, "您的账号已在其他设备登录，请重新登录");
        String phone = tokens.get(t);
        if (phone != null) return users.get(phone);
        if (required) throw new Refuse(401, "请先登录");
        return null;
    }

    JsonObject gameData(String id) throws Refuse {
        JsonObject g = c.games.get(id);
        if (g == null) throw new Refuse(404, "游戏不存在");
        return g;
    }

    JsonElement record(Req r) {
        posted.computeIfAbsent(r.path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(new LinkedHashMap<>(r.p)));
        return null;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("token", u.token);
        o.addProperty("user_avatar", u.avatar);
        o.addProperty("user_nickname", u.nickname);
        o.addProperty("user_phone", u.phone);
        o.addProperty("user_coin", String.valueOf(u.coin));
        o.addProperty("user_sex", u.sex);
        return o;
    }

    // ---- home and game lists ----

    JsonElement home(Req r) {
        JsonObject d = new JsonObject();
        d.add("banner", c.data.get("banners"));
        JsonArray list = new JsonArray();
        for (JsonElement e : c.data.getAsJsonArray("containers")) {
            JsonObject box = e.getAsJsonObject().deepCopy(), pg = containerPage(box, 1, "1".equals(s(box, "container_template_code")) ? 10 : 5);
            box.remove("games");
            box.add("container_app_list", pg.get("list"));
            box.add("pagination", pg.get("pagination"));
            list.add(box);
        }
        d.add("app_list", list);
        d.add("plug", plugs());
        return d;
    }

    JsonObject containerPage(JsonObject box, int page, int size) {
        List<JsonObject> gs = new ArrayList<>();
        box.getAsJsonArray("games").forEach(id -> gs.add(c.games.get(id.getAsString())));
        return page(c.gameList(gs), page, size);
    }

    List<JsonObject> pluginGames() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : c.listed()) if ("2".equals(s(g, "app_package_type"))) l.add(g);
        return l;
    }

    JsonObject plugs() {
        return page(c.gameList(pluginGames()), 1, PAGE);
    }

    JsonElement plugList(Req r) {
        JsonObject o = page(c.gameList(pluginGames()), r.page(), PAGE);
        int installed = 0;
        for (JsonObject g : pluginGames()) if (("," + r.get("packageName") + ",").contains("," + s(g, "app_package_name") + ",")) installed++;
        o.addProperty("count", installed);
        return o;
    }

    JsonElement containerList(Req r) throws Refuse {
        for (JsonElement e : c.data.getAsJsonArray("containers"))
            if (s(e.getAsJsonObject(), "container_only_code").equals(r.get("container_only_code")))
                return containerPage(e.getAsJsonObject(), r.page(), PAGE);
        throw new Refuse(404, "列表不存在");
    }

    JsonElement search(Req r) throws Refuse {
        String k = need(r, "keyword", "请输入搜索内容").toLowerCase();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : c.listed())
            if ((s(g, "app_name") + " " + s(g, "app_channel") + " " + s(g, "app_desc_small")).toLowerCase().contains(k)) hits.add(g);
        int size = PAGE;
        try {
            size = Math.max(1, Integer.parseInt(r.get("pageSize")));
        } catch (NumberFormatException ignored) {
        }
        return wrap("app_list", page(c.gameList(hits), r.page(), size));
    }

    JsonElement detail(Req r) throws Refuse {
        JsonObject g = gameData(r.get("app_id")), o = c.game(g);
        User u = user(r, false);
        JsonArray days = new JsonArray();
        Map<String, JsonObject> byDay = new LinkedHashMap<>();
        for (JsonElement e : g.has("servers") ? g.getAsJsonArray("servers") : new JsonArray()) {
            JsonObject sv = e.getAsJsonObject();
            String day = Content.day(sv.get("day").getAsInt());
            JsonObject d = byDay.get(day);
            if (d == null) {
                byDay.put(day, d = server(sv, day, 0));
                days.add(d);
            }
            d.addProperty("num", String.valueOf(Integer.parseInt(s(d, "num")) + 1));
        }
        JsonObject opens = new JsonObject();
        opens.addProperty("desc", s(g, "opens_desc"));
        opens.add("list", days);
        o.add("opens", opens);
        o.add("news", page(news(s(g, "app_id"), ""), 1, PAGE));
        JsonArray gifts = new JsonArray();
        for (JsonElement e : c.data.getAsJsonArray("gifts"))
            if (s(e.getAsJsonObject(), "app_id").equals(s(g, "app_id"))) gifts.add(gift(e.getAsJsonObject(), u));
        o.add("gifts", gifts);
        return o;
    }

    static JsonObject server(JsonObject sv, String day, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("num", String.valueOf(num));
        o.addProperty("app_open_day", day);
        o.addProperty("app_open_time", s(sv, "time"));
        o.addProperty("app_open_name", s(sv, "name"));
        return o;
    }

    JsonElement open(Req r) throws Refuse {
        JsonObject g = gameData(r.get("app_id"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : g.has("servers") ? g.getAsJsonArray("servers") : new JsonArray())
            if (Content.day(e.getAsJsonObject().get("day").getAsInt()).equals(r.get("day"))) hits.add(e.getAsJsonObject());
        JsonArray list = new JsonArray();
        for (JsonObject sv : hits) list.add(server(sv, r.get("day"), hits.size()));
        return wrap("list", list);
    }

    JsonElement group(Req r) throws Refuse {
        JsonObject g = gameData(r.get("app_id"));
        JsonArray list = new JsonArray();
        if (g.has("group")) c.gameList(c.group(s(g, "group"))).forEach(list::add);
        return wrap("app_list", list);
    }

    // ---- system ----

    JsonElement update(Req r) {
        JsonObject u = c.obj("update").deepCopy();
        u.addProperty("download_url", "{root}apk/update.apk");
        if (compareVersions(s(u, "current_version"), r.get("APP_VERSION")) <= 0) u.addProperty("update_type", "1");
        return u;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(i < x.length ? x[i] : ""), num(i < y.length ? y[i] : ""));
            if (d != 0) return d;
        }
        return 0;
    }

    static int num(String s) {
        String d = s.replaceAll("^(\\d*).*$", "$1");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    JsonElement feedback(Req r) throws Refuse {
        need(r, "desc", "请描述你遇到的问题");
        need(r, "contact", "请输入联系方式");
        return record(r);
    }

    JsonElement upload(Req r) throws Refuse {
        if (r.file == null || r.file.length == 0) throw new Refuse(400, "请选择要上传的文件");
        String ext = r.fileName != null && r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
        String name = (++seq) + ext.replaceAll("[^.A-Za-z0-9]", "");
        uploads.put(name, r.file);
        return wrap("url", new JsonPrimitive("{root}upload/" + name));
    }

    JsonElement share(Req r) throws Refuse {
        need(r, "platform", "缺少分享平台");
        JsonObject all = c.obj("share");
        String json = new Gson().toJson(all.has(r.get("type")) ? all.get(r.get("type")) : all.get("default"));
        if (!r.get("app_id").isEmpty()) {
            JsonObject g = c.game(gameData(r.get("app_id")));
            json = json.replace("{app_name}", s(g, "app_name")).replace("{app_id}", s(g, "app_id")).replace("{app_icon}", s(g, "app_icon"));
        }
        return wrap("share", new JsonParser().parse(json));
    }

    // ---- login and user ----

    static String phone(Req r) throws Refuse {
        String p = need(r, "phone", "请输入手机号");
        if (!p.matches("1\\d{10}")) throw new Refuse(400, "手机号格式不正确");
        return p;
    }

    JsonElement sendSms(Req r) throws Refuse {
        String type = r.get("type").isEmpty() ? "login" : r.get("type");
        if (!type.matches("login|identity|withdraw")) throw new Refuse(400, "验证码类型错误");
        // Identity and withdraw codes go to the logged-in account's own phone, whatever phone is sent.
        User u = type.equals("login") ? null : user(r, false);
        String phone = u != null ? u.phone : phone(r);
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone + "|" + type, code);
        sms.put(phone, code);
        System.out.println("[api-server] SMS to " + phone + " (" + type + "): " + code);
        return null;
    }

    void checkSms(String phone, String type, String code) throws Refuse {
        if (code.isEmpty()) throw new Refuse(400, "请输入验证码");
        if (!code.equals(sms.get(phone + "|" + type))) throw new Refuse(400, "验证码错误");
        sms.remove(phone + "|" + type);
    }

    JsonElement login(Req r) throws Refuse {
        String phone = phone(r);
        checkSms(phone, "login", r.get("code"));
        User u = users.get(phone);
        if (u == null) {
            JsonObject w = c.obj("wallet");
            u = new User();
            u.id = String.valueOf(10000 + users.size() + 1);
            u.phone = phone;
            u.nickname = "玩家" + phone.substring(7);
            u.avatar = "{root}img/96x96/9fc5e8.png";
            u.coin = w.get("coin").getAsInt();
            u.money = w.get("money").getAsDouble();
            users.put(phone, u);
        }
        if (tokens.remove(u.token) != null) replaced.add(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, phone);
        return wrap("token", new JsonPrimitive(u.token));
    }

    JsonElement edit(Req r) throws Refuse {
        User u = user(r, true);
        if (r.p.containsKey("user_avatar")) {
            u.avatar = need(r, "user_avatar", "请选择头像");
        } else if (r.p.containsKey("user_sex")) {
            if (!r.get("user_sex").matches("[012]")) throw new Refuse(400, "性别有误");
            u.sex = Integer.parseInt(r.get("user_sex"));
        } else if (r.p.containsKey("user_nickname")) {
            String n = need(r, "user_nickname", "请输入昵称");
            if (n.length() > 12) throw new Refuse(400, "昵称最多12个字");
            u.nickname = n;
        } else {
            throw new Refuse(400, "没有要修改的资料");
        }
        return null;
    }

    JsonElement authorize(Req r) throws Refuse {
        User u = user(r, true);
        String md5 = need(r, "plug_md5", "缺少插件信息");
        for (JsonObject g : pluginGames()) if (md5.equals(s(g, "md5"))) return userInfo(u);
        throw new Refuse(404, "插件不存在");
    }

    // ---- requests for games and versions ----

    JsonElement begGame(Req r) throws Refuse {
        user(r, true);
        need(r, "name", "请输入游戏名称");
        need(r, "platform", "请输入游戏平台");
        need(r, "contact", "请输入联系方式");
        return record(r);
    }

    JsonElement begVersion(Req r) throws Refuse {
        user(r, true);
        String platform = need(r, "platform", "请输入版本名称"), id = s(gameData(r.get("app_id")), "app_id");
        JsonArray list = votes.computeIfAbsent(id, k -> new JsonArray());
        JsonObject v = null;
        for (JsonElement e : list) if (s(e.getAsJsonObject(), "vote_platform").equals(platform)) v = e.getAsJsonObject();
        if (v == null) {
            list.add(v = new JsonObject());
            v.addProperty("vote_id", String.valueOf(100 + ++seq));
            v.addProperty("vote_platform", platform);
            v.addProperty("vote_num", "0");
        }
        v.addProperty("vote_num", String.valueOf(Integer.parseInt(s(v, "vote_num")) + 1));
        return record(r);
    }

    JsonElement vote(Req r) throws Refuse {
        user(r, true);
        for (JsonArray list : votes.values())
            for (JsonElement e : list)
                if (s(e.getAsJsonObject(), "vote_id").equals(r.get("vote_id"))) {
                    e.getAsJsonObject().addProperty("vote_num", String.valueOf(Integer.parseInt(s(e.getAsJsonObject(), "vote_num")) + 1));
                    return record(r);
                }
        throw new Refuse(404, "投票不存在");
    }

    // ---- wallet ----

    JsonElement wallet(User u, boolean cash) {
        JsonObject w = c.obj("wallet"), o = new JsonObject();
        o.addProperty("alipay_status", u.alipay.isEmpty() ? "1" : "2");
        o.addProperty("alipay_account", u.alipay);
        o.add("list", w.get(cash ? "cash_amounts" : "coin_amounts"));
        o.addProperty("money", u.money);
        o.add("coin_rate", w.get("coin_rate"));
        o.addProperty("user_coin", u.coin);
        return o;
    }

    JsonElement bindPay(Req r) throws Refuse {
        User u = user(r, true);
        String name = need(r, "user_realname", "请输入真实姓名"), card = need(r, "user_identity_card", "请输入身份证号"),
                account = need(r, "user_alipay_account", "请输入支付宝账号");
        checkSms(u.phone, "identity", r.get("code"));
        u.realname = name;
        u.idCard = card;
        u.alipay = account;
        return wrap("token", new JsonPrimitive(u.token));
    }

    JsonElement withdraw(Req r, boolean cash) throws Refuse {
        User u = user(r, true);
        int money;
        try {
            money = Integer.parseInt(r.get("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) throw new Refuse(400, "提现金额有误");
        if (u.alipay.isEmpty()) throw new Refuse(400, "请先绑定支付宝");
        int coins = cash ? 0 : (int) Math.round(money / c.obj("wallet").get("coin_rate").getAsDouble());
        if (cash ? u.money < money : u.coin < coins) throw new Refuse(400, "余额不足");
        checkSms(u.phone, "withdraw", r.get("code"));
        if (cash) u.money -= money;
        else u.coin -= coins;
        JsonObject rec = new JsonObject();
        rec.addProperty("type", cash ? "100" : "1");
        rec.addProperty("money", String.valueOf(money));
        rec.addProperty("user_coin", String.valueOf(coins));
        rec.addProperty("order_id", "WD" + System.currentTimeMillis() + (++seq));
        rec.addProperty("create_time", now());
        rec.addProperty("status", "200");
        u.records.add(0, rec);
        return null;
    }

    JsonElement records(Req r) throws Refuse {
        User u = user(r, true);
        String type = r.get("type").equals("100") ? "100" : "1";
        JsonArray list = new JsonArray();
        for (JsonObject rec : u.records) if (s(rec, "type").equals(type)) list.add(rec);
        return wrap("list", list);
    }

    // ---- news ----

    List<JsonElement> news(String appId, String typeId) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : c.data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if ((appId.isEmpty() || appId.equals(s(n, "app_id"))) && (typeId.isEmpty() || typeId.equals(s(n, "news_type_id")))) {
                JsonObject o = new JsonObject();
                o.addProperty("news_id", s(n, "news_id"));
                o.addProperty("news_type_id", s(n, "news_type_id"));
                o.addProperty("news_title", s(n, "news_title"));
                o.addProperty("news_type_name", typeName(s(n, "news_type_id")));
                l.add(o);
            }
        }
        return l;
    }

    String typeName(String id) {
        for (JsonElement t : c.data.getAsJsonArray("news_types"))
            if (s(t.getAsJsonObject(), "news_type_id").equals(id)) return s(t.getAsJsonObject(), "news_type_name");
        return "";
    }

    JsonElement newsList(Req r) {
        JsonObject o = page(news(r.get("app_id"), r.get("news_type_id")), r.page(), PAGE);
        Set<String> used = new HashSet<>();
        for (JsonElement n : news(r.get("app_id"), "")) used.add(s(n.getAsJsonObject(), "news_type_id"));
        JsonArray types = new JsonArray();
        for (JsonElement t : c.data.getAsJsonArray("news_types"))
            if (used.contains(s(t.getAsJsonObject(), "news_type_id"))) types.add(t);
        o.add("news_type", types);
        return o;
    }

    JsonElement newsDetail(Req r) throws Refuse {
        for (JsonElement e : c.data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (s(n, "news_id").equals(r.get("news_id"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"news_title", "news_auth", "news_time", "news_detail"}) o.add(k, n.get(k));
                return o;
            }
        }
        throw new Refuse(404, "文章不存在");
    }

    // ---- gifts ----

    JsonObject gift(JsonObject g, User u) {
        JsonObject game = c.games.get(s(g, "app_id")), o = new JsonObject();
        String id = s(g, "gift_id"), code = u == null ? null : u.giftCodes.get(id);
        o.addProperty("gift_id", id);
        o.addProperty("gift_title", s(g, "gift_title"));
        o.addProperty("gift_desc", s(g, "gift_desc"));
        o.addProperty("gift_game", s(game, "app_name"));
        o.addProperty("gift_channel", s(game, "app_channel"));
        o.addProperty("gift_expire_time", Content.day(g.get("expire").getAsInt()));
        o.addProperty("app_id", s(g, "app_id"));
        o.addProperty("gift_status", code == null ? "100" : "200");
        o.addProperty("user_gift_code", code == null ? "" : code);
        o.addProperty("gift_add_time", code == null ? "" : u.giftTimes.get(id));
        return o;
    }

    JsonElement giftCode(Req r) throws Refuse {
        User u = user(r, true);
        String id = need(r, "gift_id", "礼包不存在");
        Deque<String> pool = giftPool.get(id);
        if (pool == null) throw new Refuse(404, "礼包不存在");
        if (!u.giftCodes.containsKey(id)) {
            if (pool.isEmpty()) throw new Refuse(400, "礼包已领完");
            u.giftCodes.put(id, pool.poll());
            u.giftTimes.put(id, now());
        }
        JsonObject o = new JsonObject();
        o.addProperty("gift_code", u.giftCodes.get(id));
        o.addProperty("gift_id", id);
        return o;
    }

    JsonElement giftList(Req r) throws Refuse {
        User u = user(r, true);
        boolean expired = "1".equals(r.get("status"));
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : c.data.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (u.giftCodes.containsKey(s(g, "gift_id")) && (g.get("expire").getAsInt() < 0) == expired) l.add(gift(g, u));
        }
        return page(l, r.page(), PAGE);
    }

    // ---- messages ----

    JsonElement messages(Req r) throws Refuse {
        User u = user(r, true);
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : c.data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("msg_status", u.readMsgs.contains(s(m, "msg_id")) ? "1" : "0");
            l.add(m);
        }
        JsonObject o = page(l, r.page(), PAGE);
        for (JsonElement m : o.getAsJsonArray("list")) u.readMsgs.add(s(m.getAsJsonObject(), "msg_id"));
        return o;
    }

    JsonElement msgTip(Req r) throws Refuse {
        User u = user(r, false);
        String tip = "1";
        if (u != null)
            for (JsonElement e : c.data.getAsJsonArray("messages"))
                if (!u.readMsgs.contains(s(e.getAsJsonObject(), "msg_id"))) tip = "2";
        return wrap("tip", new JsonPrimitive(tip));
    }
}
