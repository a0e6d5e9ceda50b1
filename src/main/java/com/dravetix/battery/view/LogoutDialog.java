/*
 * A password-entry dialog for account cancellation. The layout is inflated in the constructor, so
 * the caller can attach the OK listener before showing it and then read getInputText when OK is
 * tapped. A text watcher shows the clear icon only while there is input. Internal click handling
 * closes the dialog, toggles masking, or clears the field. Every show empties the previous input.
 */
package com.dravetix.battery.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravetix.battery.R;

/**
 * 注销账号
 */
public class LogoutDialog extends Dialog {

    private View mContentView;
    private EditText mEtPassword;
    private ImageView mIvDisplay, mIvClear;
    private Button mBtnOk;
    /**
     * Starts false, matching the masked state, so the first tap on the eye icon reveals the text.
     */
    private boolean isPwdShow;

    public LogoutDialog(@NonNull Context context) {
        super(context, R.style.defaultDialogTheme);
        // The watcher and click-listener fields are assigned by their initializers before this
        // constructor body runs, so initViews registers non-null objects.
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
    }

    private void initViews() {
        mContentView = getLayoutInflater().inflate(R.layout.dialog_logout, null);
        mEtPassword = mContentView.findViewById(R.id.et_password);
        mEtPassword.addTextChangedListener(mTextWatcher);
        ImageView iv_close = mContentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(mOnClickListener);
        mIvDisplay = mContentView.findViewById(R.id.iv_display);
        mIvDisplay.setOnClickListener(mOnClickListener);
        mIvClear = mContentView.findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(mOnClickListener);
        mBtnOk = mContentView.findViewById(R.id.btn_ok);
    }

    public String getInputText() {
        return mEtPassword.getText().toString();
    }

    public void setOnLogoutClickListener(View.OnClickListener onClickListener) {
        mBtnOk.setOnClickListener(onClickListener);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clearing the text, whether with the clear icon or by show(), also passes through
            // here and hides that icon.
            if (editable.length() > 0) {
                mIvClear.setVisibility(View.VISIBLE);
            } else {
                mIvClear.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.iv_display:
                    setInputDisplay();
                    break;
                case R.id.iv_clear:
                    mEtPassword.setText("");
                    break;
            }
        }
    };


    /**
     * Toggles the flag, then switches both the icon and the transformation method to match it.
     */
    private void setInputDisplay() {
        isPwdShow = !isPwdShow;
        if (isPwdShow) {
            mIvDisplay.setImageResource(R.drawable.icon_pwd_visible);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIvDisplay.setImageResource(R.drawable.icon_pwd_hide);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end after the transformation changes, so typing continues
        // after the existing text.
        mEtPassword.setSelection(mEtPassword.getText().length());
    }

    @Override
    public void show() {
        // Empties the field before each show, so an earlier entry is never resubmitted. The
        // masking state is kept between shows.
        mEtPassword.setText("");
        super.show();
    }
}
