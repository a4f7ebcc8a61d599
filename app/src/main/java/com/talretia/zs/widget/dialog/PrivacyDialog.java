/*
 * Bottom-anchored consent dialog whose hint text turns the user agreement and privacy policy
 * titles into tappable links, with two buttons to agree or refuse. Each outcome goes to
 * PrivacyDismissListener.onDismiss(isAgree, isOpenLink) when a listener is set: agree gives (true,
 * false), refuse gives (false, false), and either link gives (false, true) after opening its page
 * in CommonWebActivity. The dialog cannot be cancelled with back or an outside tap, so from its
 * own UI it closes only through one of these three paths.
 */
package com.talretia.zs.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.talretia.zs.R;
import com.talretia.zs.ui.webview.CommonWebActivity;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for reading strings and colours while the hint text is built.
     */
    private Context context;
    private PrivacyDismissListener mDismissListener;

    public PrivacyDialog(Context context) {
        super(context, R.style.CustomerDialog);
        this.context = context;
    }

    public void setDismissCallbackListener(PrivacyDismissListener listener) {
        this.mDismissListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_bottom);

        // initEvn must run after setContentView because it looks up views inside that layout.
        initEvn();

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width and content height, anchored to the bottom edge by Gravity.BOTTOM; the
            // transparent drawable removes the default window background.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                layoutParams.gravity = Gravity.BOTTOM;
            }
        }
        this.setCancelable(false);
    }

    private void initEvn() {
        findViewById(R.id.llRefuse).setOnClickListener(this);
        findViewById(R.id.llAgree).setOnClickListener(this);
        String text = context.getString(R.string.privacy_hint);
        SpannableString spannableString = new SpannableString(text);
        // Both titles must appear in R.string.privacy_hint, since indexOf returns -1 otherwise and
        // setSpan rejects a negative start. Each title, brackets included, is 6 characters, so a
        // title found at index 5 spans 5 to 11.
        int userStartIndex = text.indexOf("《用户协议》");
        int privacyStartIndex = text.indexOf("《隐私政策》");
        int userEndIndex = userStartIndex + 6;
        int privacyEndIndex = privacyStartIndex + 6;

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF009CFF")),
                userStartIndex, userEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // updateDrawState keeps the default link styling but turns off the underline the
        // ClickableSpan would draw.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the agreement page over the activity currently on top, then reports
                // (false, true) and closes the dialog.
                CommonWebActivity.showClassNoExit(ActivityUtils.getTopActivity(),
                        "https://www.app-site.example/disclaimer.html",
                        context.getString(R.string.disclaimers));
                if (mDismissListener != null)
                    mDismissListener.onDismiss(false, true);
                dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, userStartIndex, userEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF009CFF")),
                privacyStartIndex, privacyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Same flow as the agreement link, opening the privacy page instead.
                CommonWebActivity.showClassNoExit(ActivityUtils.getTopActivity(),
                        "http://www.app-site.example/privacy.html",
                        context.getString(R.string.privacy_policy));
                if (mDismissListener != null)
                    mDismissListener.onDismiss(false, true);
                dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        }, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvPrivacy = findViewById(R.id.tvPrivacy);
        // A transparent highlight hides the flash on a tapped link; LinkMovementMethod is what
        // sends touches to the ClickableSpans.
        tvPrivacy.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(spannableString);

    }

    @Override
    public void onClick(View v) {
        // The buttons dismiss before calling the listener, whereas the links call it before
        // dismissing.
        switch (v.getId()) {
            case R.id.llAgree:
                dismiss();
                if (mDismissListener != null)
                    mDismissListener.onDismiss(true, false);
                break;
            case R.id.llRefuse:
                dismiss();
                if (mDismissListener != null)
                    mDismissListener.onDismiss(false, false);
                break;
            default:
                break;
        }
    }


    public interface PrivacyDismissListener {
        void onDismiss(boolean isAgree, boolean isOpenLink);
    }

}
