/*
 * A consent dialog whose text names the app and contains two tappable titles: one opens the
 * user-agreement page and the other opens the privacy-policy page through UserAgreementActivity.
 * The layout is inflated in the constructor, not in onCreate, so the cancel and OK listeners can
 * be attached before the dialog is shown. onCreate only installs that prepared view. The dialog
 * sets no actions of its own on the two buttons; callers supply them.
 */
package com.dravetix.battery.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.ui.UserAgreementActivity;

/**
 * 用户协议弹窗
 */
public class AgreementDialog extends Dialog {

    private View mContentView;
    private TextView mTvCancel, mTvOk;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogTheme);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
    }

    private void initViews() {
        // Each title is found by indexOf. The span length of 6 equals the character count of each
        // bracketed title, so the brackets are included in the link.
        mContentView = getLayoutInflater().inflate(R.layout.dialog_agreement, null);
        TextView tv_content = mContentView.findViewById(R.id.tv_content);
        String content = "欢迎您使用" + getAppName(getContext()) + "，请您充分阅读并理解《用户协议》和《隐私政策》，点击同意按钮表示您同意以上协议。";
        int agreementIndex = content.indexOf("《用户协议》");
        int privacyIndex = content.indexOf("《隐私政策》");
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new TextClick(1), agreementIndex, agreementIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置超链接
        style.setSpan(new TextClick(2), privacyIndex, privacyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //设置超链接
        // A transparent highlight keeps a tapped span from flashing a background color.
        tv_content.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));        //设置高亮色为透明
        // LinkMovementMethod is what delivers touches on the text to each ClickableSpan's onClick.
        // Without it the titles would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());       //开始响应点击事件
        tv_content.setText(style);
        mTvCancel = mContentView.findViewById(R.id.tv_cancel);
        mTvOk = mContentView.findViewById(R.id.tv_ok);
    }

    /**
     * Uses the passed context instead of the application context. Returns "" if this app's package
     * cannot be resolved, which leaves a blank name in the welcome sentence.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        //获取应用信息
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return (String) pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The type chooses the page: 1 opens the agreement with "2", 2 opens the privacy policy with
     * "3", and any other value does nothing.
     */
    private class TextClick extends ClickableSpan {
        private int type;

        TextClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            switch (type) {
                case 1:
                    //跳转用户协议
                    UserAgreementActivity.gotoAgressmentByType("2", getContext());
                    break;
                case 2:
                    //跳转隐私政策
                    UserAgreementActivity.gotoAgressmentByType("3", getContext());
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link style so both titles are blue and not underlined.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    /**
     * No listener is attached by default, so until one is set, tapping either button neither
     * dismisses the dialog nor does anything else.
     */
    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        mTvCancel.setOnClickListener(onClickListener);
    }

    public void setOnOkClickListener(View.OnClickListener onClickListener) {
        mTvOk.setOnClickListener(onClickListener);
    }
}
