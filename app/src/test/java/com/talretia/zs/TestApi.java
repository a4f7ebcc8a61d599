package com.talretia.zs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okserver.OkDownload;
import com.pro.framework.util.VerificationUtils;
import com.talretia.data.Constant;
import com.talretia.data.repository.UserOperationUtil;
import com.talretia.server.ApiServer;
import com.talretia.zs.ui.user.up.LoginPresenter;
import com.talretia.zs.ui.user.uv.TagView;
import com.talretia.zs.utils.ApkUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The API server stand-in, started once per test JVM, with the app's API root setting pointed at it. */
public final class TestApi {

    private static ApiServer server;
    private static Application app;

    /** The server; on a test's first call also clears what the app keeps in statics from a previous test. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            OkDownload.getInstance().getTaskMap().clear();
            // a previous test's last click must not make this test's first one a double click
            ReflectionHelpers.setStaticField(VerificationUtils.class, "lastClickTime", 0L);
            ApkUtils.cleanPackageNames();
            Constant.showWifiDialog = false;
            UserOperationUtil.clearUserInfo();
            // FileProvider keeps its roots in a static cache; each test's app has other folders
            ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("environment", Context.MODE_PRIVATE)
                .edit().putString("url_0", server.getRootUrl()).commit();
        return server;
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (replies arrive on
     * other threads), failing after 10 s.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the phone in through the app's LoginPresenter with the SMS code the server logged. */
    public static void login(String phone) {
        Object[] state = new Object[1];
        LoginPresenter presenter = new LoginPresenter(new TagView() {
            @Override
            public void requestSuccess(Object obj) {
                state[0] = obj;
            }

            @Override
            public void loadDataFail(String errorInfo, Object obj) {
                throw new AssertionError(errorInfo);
            }
        });
        presenter.getVerifyCode(phone, LoginPresenter.LOGIN_VERIFY_CODE);
        await(() -> state[0] != null);
        state[0] = null;
        presenter.login(phone, server().smsCode(phone));
        await(() -> state[0] != null);
        if (!UserOperationUtil.whetherLogin()) {
            throw new AssertionError("not logged in");
        }
    }

    /** Clicks past the app's double-tap guard. */
    public static void click(View view) {
        ReflectionHelpers.setStaticField(VerificationUtils.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The latest toast's text (the app's toasts carry it in their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        List<String> texts = t == null || t.getView() == null ? new ArrayList<>() : texts(t.getView());
        return texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : texts.get(0);
    }

    /** The activity's fragment (page or dialog) of the type, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
