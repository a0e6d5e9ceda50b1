/*
 * A dialog that asks for an order number to recover a VIP status. Its layout is inflated in the
 * constructor, so callers can attach the OK listener and read the input before the dialog is
 * shown. onCreate installs that view and sets the window width to the screen width minus 80 dp.
 */
package com.dravetix.battery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravetix.battery.R;
import com.dravetix.battery.utils.ScreenUtils;

public class RecoverVipDialog extends Dialog {

    private View mContentView;
    private EditText mEtOrder;
    private Button mBtnOk;

    public RecoverVipDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogTheme);
        // Inflation happens here rather than in onCreate because setOnOkClickListener needs mBtnOk
        // before show() triggers onCreate.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is the screen width in pixels minus 40 dp on each side.
        attributes.width = (getContext().getResources().getDisplayMetrics().widthPixels
                - ScreenUtils.dp2px(getContext(), 80));
        window.setAttributes(attributes);
    }

    private void initViews() {
        mContentView = getLayoutInflater().inflate(R.layout.dialog_recover_vip, null);
        mBtnOk = mContentView.findViewById(R.id.btn_ok);
        mEtOrder = mContentView.findViewById(R.id.et_order);
        ImageView ivClose = mContentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        mBtnOk.setOnClickListener(listener);
    }

    public String getInputOrder() {
        // Leading and trailing whitespace is removed, so input made only of spaces comes back as
        // an empty string.
        return mEtOrder.getText().toString().trim();
    }
}
