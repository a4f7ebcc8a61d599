// Stand-in for Umeng push's TagManager (com.umeng.message.tag), written from the app's calls.
// Tags are kept on the device (SharedPreferences "umeng_push"); callbacks answer before the call returns.
package com.umeng.message.tag;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class TagManager {
    private static final String KEY = "tags";
    private final SharedPreferences prefs;

    /** Answer to addTags/deleteTags; {@code result} lists the tags kept afterwards. */
    public interface TCallBack {
        void onMessage(boolean isSuccess, String result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    public TagManager(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void addTags(TCallBack callBack, String... tags) {
        TreeSet<String> all = stored();
        Collections.addAll(all, tags);
        save(all, callBack);
    }

    public void deleteTags(TCallBack callBack, String... tags) {
        TreeSet<String> all = stored();
        all.removeAll(Arrays.asList(tags));
        save(all, callBack);
    }

    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(stored()));
    }

    private synchronized TreeSet<String> stored() {
        return new TreeSet<>(prefs.getStringSet(KEY, Collections.<String>emptySet()));
    }

    private synchronized void save(TreeSet<String> tags, TCallBack callBack) {
        boolean ok = prefs.edit().putStringSet(KEY, tags).commit();
        if (callBack != null) {
            callBack.onMessage(ok, tags.toString());
        }
    }
}
