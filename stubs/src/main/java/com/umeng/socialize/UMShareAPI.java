// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize), written from the app's calls.
// Shares hand the text to Android's share chooser; the result comes back through onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public final class UMShareAPI {
    /** Request code the share chooser is started with. */
    public static final int REQUEST_SHARE = 0x534D;

    private static UMShareAPI instance;

    private final Context app;
    private UMShareListener listener;
    private SHARE_MEDIA media;
    private boolean chosen;
    private BroadcastReceiver receiver;

    private UMShareAPI(Context app) {
        this.app = app;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Here the media argument is only handed back to the listener, and the user picks the target
     * app in Android's chooser. Umeng's own SDK instead opens the named platform itself.
     */
    void share(Activity activity, SHARE_MEDIA media, UMWeb web, UMShareListener listener) {
        clear();
        if (listener != null) {
            listener.onStart(media);
        }
        if (web == null || web.getUrl() == null || web.getUrl().isEmpty()) {
            if (listener != null) {
                listener.onError(media, new IllegalArgumentException("nothing to share"));
            }
            return;
        }
        this.listener = listener;
        this.media = media;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, web.toText());
        if (web.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        Intent chooser;
        if (Build.VERSION.SDK_INT >= 22) {
            // The chooser tells us when the user picks an app: that counts as shared.
            String action = app.getPackageName() + ".umeng.SHARE_CHOSEN";
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    chosen = true;
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, new IntentFilter(action));
            }
            PendingIntent picked = PendingIntent.getBroadcast(app, REQUEST_SHARE,
                    new Intent(action).setPackage(app.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
            chooser = Intent.createChooser(send, null, picked.getIntentSender());
        } else {
            chooser = Intent.createChooser(send, null);
        }
        try {
            activity.startActivityForResult(chooser, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            clear();
            if (listener != null) {
                listener.onError(media, e);
            }
        }
    }

    /**
     * To be called from the activity's onActivityResult. For the share chooser's result it tells the pending
     * listener onResult when an app was picked (or the result is RESULT_OK), otherwise onCancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE || listener == null) {
            return;
        }
        UMShareListener l = listener;
        SHARE_MEDIA m = media;
        boolean shared = chosen || resultCode == Activity.RESULT_OK;
        clear();
        if (shared) {
            l.onResult(m);
        } else {
            l.onCancel(m);
        }
    }

    private void clear() {
        if (receiver != null) {
            app.unregisterReceiver(receiver);
            receiver = null;
        }
        listener = null;
        media = null;
        chosen = false;
    }
}
