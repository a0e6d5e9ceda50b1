/*
 * Fixed-width DialogFragment inflated from vip_tip that points the user toward VIP membership. The
 * "type" argument picks the mode. With "2", the texts and image are replaced, the close button is
 * hidden, back and outside taps do not dismiss, and an EventBus subscription closes the dialog
 * after a successful PayResultEvent. Any other or absent type keeps the default texts and makes
 * the dialog cancelable. onCreate sets the style and the non-cancelable default, onCreateView
 * reads the argument and registers, onStart sizes the window and relaxes cancelation, and
 * onDestroy unregisters.
 */
package com.dravetix.battery.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.event.PayResultEvent;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.ui.LoginActivity;
import com.dravetix.battery.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipTipDialog extends DialogFragment implements View.OnClickListener {


    private View inflate;
    /**
     * Copied from the "type" argument in onCreateView. It stays null when there are no arguments,
     * and later checks treat null like any value other than "2".
     */
    private String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.bran_online_supervise_dialog);
        // Non-cancelable is the default. onStart turns cancelation back on for every mode except
        // type "2".
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.vip_tip, container, false);
        inflate.findViewById(R.id.tv_go_vip).setOnClickListener(this);
        inflate.findViewById(R.id.iv_dismiss).setOnClickListener(this);
        Bundle arguments = getArguments();
        if (null == arguments) {
            return inflate;
        }
        type = arguments.getString("type");
        if (null == type) {
            return inflate;
        }
        if (type.equalsIgnoreCase("2")) {
            // The isRegistered guard matters because EventBus rejects a second register of the
            // same subscriber, and onCreateView can run again when the view is recreated.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ((TextView) inflate.findViewById(R.id.tv_notice)).setText("温馨提示");
            ((TextView) inflate.findViewById(R.id.tv_vip_content)).setText("你的体验次数已到期，立即加入会员，享受全功能权益");
            ((TextView) inflate.findViewById(R.id.tv_go_vip)).setText("加入VIP会员");
            ((ImageView) inflate.findViewById(R.id.iv_vip_notice)).setImageResource(R.mipmap.vip_buy_notice);
            // With the close button hidden, the pay-result handler is the dialog's own way to
            // close in this mode.
            inflate.findViewById(R.id.iv_dismiss).setVisibility(View.GONE);
            return inflate;
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView; for modes that never registered, the guard
        // makes this a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 80% of the screen width, truncated to int, so 1080 px gives 864 px; height
            // wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            //监听返回键
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK//监听返回键
                ) {
                    if (null == type || !type.equalsIgnoreCase("2")) dismiss();
                }
                // Returning false passes the back key on to the dialog's default handling, which
                // still follows the cancelable flag set below.
                return false;
            }
        });
        // Applies to every type other than "2", including null, and overrides the
        // setCancelable(false) from onCreate.
        if (null == type || !type.equalsIgnoreCase("2")) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
    }

    public void show(Activity act, FragmentManager fragmentManager) {
        if (act.isFinishing()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The tag "df" names this fragment in the FragmentManager. No transaction is started when
        // the Activity is finishing.
        show(transaction, "df");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dismiss:
                dismiss();
                break;
            case R.id.tv_go_vip:
                // Login state from CacheUtils decides whether VipActivity or LoginActivity opens.
                // The dialog stays open in both cases.
                if (CacheUtils.isLogin()) {
                    VipActivity.goToVip(getActivity());
                } else {
                    LoginActivity.startMe(getActivity());
                }
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPayResultEvent(PayResultEvent event) {
        // Runs on the main thread and reacts only in type "2", only to a successful result, and
        // only while the host Activity is alive. Any exception from dismiss is swallowed.
        if ("2".equals(type) && event.isSuccess() && getActivity() != null && !getActivity().isFinishing()) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
