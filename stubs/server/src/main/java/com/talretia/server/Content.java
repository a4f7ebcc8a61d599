// Stand-in for the app's backend (the real one can't be had): the content it ships in data.json,
// game records as the app's GameBean reads them, paging, and the icons and APK files it serves.
package com.talretia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Content {
    final JsonObject data;
    final Map<String, JsonObject> games = new LinkedHashMap<>();
    final Map<String, byte[]> apks = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();

    Content() throws IOException {
        try (Reader in = new InputStreamReader(Content.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            games.put(s(g, "app_id"), g);
            apks.put(s(g, "app_id"), apk(s(g, "app_package_name"), s(g, "app_version"),
                    g.has("md5") ? s(g, "md5") : null, g.get("apk_kb").getAsInt()));
        }
        apks.put("update", apk("com.talretia.zs", s(obj("update"), "current_version"), null, 64));
    }

    JsonObject obj(String key) {
        return data.getAsJsonObject(key);
    }

    List<JsonElement> list(String key) {
        List<JsonElement> l = new ArrayList<>();
        data.getAsJsonArray(key).forEach(l::add);
        return l;
    }

    /** Games shown in lists (versions of a group are reached through app/group only). */
    List<JsonObject> listed() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : games.values()) if (!g.has("listed") || g.get("listed").getAsBoolean()) l.add(g);
        return l;
    }

    List<JsonObject> group(String group) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : games.values()) if (group.equals(s(g, "group")) && !"3".equals(s(g, "app_package_type"))) l.add(g);
        return l;
    }

    /** A game as the app's GameBean reads it, with icon, screenshots and APK on this server. */
    JsonObject game(JsonObject g) {
        JsonObject o = new JsonObject();
        for (Entry<String, JsonElement> e : g.entrySet()) if (e.getKey().startsWith("app_")) o.add(e.getKey(), e.getValue());
        String id = s(g, "app_id"), color = s(g, "color");
        byte[] apk = apks.get(id);
        o.addProperty("app_icon", "{root}img/96x96/" + color + ".png");
        o.addProperty("app_download", "{root}apk/" + id + ".apk");
        o.addProperty("apk_size", String.valueOf(apk.length));
        o.addProperty("app_size", String.format("%.1fKB", apk.length / 1024.0));
        o.addProperty("app_package_md5", g.has("md5") ? s(g, "md5") : md5(apk));
        JsonArray shots = new JsonArray();
        for (int i = 1; i <= g.get("shots").getAsInt(); i++) shots.add("{root}img/360x640/" + color + ".png?n=" + i);
        o.add("app_desc_img", shots);
        JsonArray tags = new JsonArray();
        for (JsonElement t : g.getAsJsonArray("tags")) tags.add(data.getAsJsonArray("tags").get(t.getAsInt()));
        o.add("app_tag", tags);
        o.addProperty("app_group_num", g.has("group") ? String.valueOf(group(s(g, "group")).size()) : "0");
        return o;
    }

    List<JsonElement> gameList(Iterable<JsonObject> src) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject g : src) l.add(game(g));
        return l;
    }

    /** {list:[…], pagination:{page,pageSize,pageTotal,totalNum}} for the 1-based page. */
    static JsonObject page(List<JsonElement> all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("pageSize", size);
        p.addProperty("pageTotal", (all.size() + size - 1) / size);
        p.addProperty("totalNum", all.size());
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("pagination", p);
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** yyyy-MM-dd, offset days from today. */
    static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour PNG. */
    synchronized byte[] png(int w, int h, String hex) throws IOException {
        String key = w + "x" + h + hex;
        if (!pngs.containsKey(key)) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D gr = img.createGraphics();
            gr.setColor(new Color(Integer.parseInt(hex, 16)));
            gr.fillRect(0, 0, w, h);
            gr.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngs.put(key, out.toByteArray());
        }
        return pngs.get(key);
    }

    /** A small zip standing for the game's APK; a plugin game carries its hhzs_<md5> asset. */
    static byte[] apk(String pkg, String version, String plugMd5, int kb) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write(("<manifest package=\"" + pkg + "\" versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
            if (plugMd5 != null) z.putNextEntry(new ZipEntry("assets/hhzs_" + plugMd5));
            z.putNextEntry(new ZipEntry("assets/payload.bin"));
            byte[] pad = new byte[kb * 1024];
            new Random(pkg.hashCode()).nextBytes(pad);
            z.write(pad);
        }
        return b.toByteArray();
    }
}
