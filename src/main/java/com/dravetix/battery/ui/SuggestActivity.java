/*
 * Feedback screen: collects a phone number and a message of at most 200 characters, shows a live
 * count, and on confirm checks both before showing a success toast and closing. The banner ad is
 * added in onResume through the adControl field inherited from BaseActivity.
 */
package com.dravetix.battery.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.view.ItemTitle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone,et_suggest;
    private TextView tv_count;
    private Button btn_confirm;
    @Override
    public int getLayoutID() {
        return R.layout.activity_suggest;
    }

    @Override
    public void init() {
        adControl=new ADControl();
        et_phone=findViewById(R.id.et_phone);
        et_suggest=findViewById(R.id.et_suggest);
        tv_count=findViewById(R.id.tv_count);
        btn_confirm=findViewById(R.id.btn_confirm);
        ItemTitle itemTitle=(ItemTitle)findViewById(R.id.it_title);
        itemTitle.setTv_title("用户反馈");
        et_suggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 200 characters is cut to its first 200 and the cursor is moved to the
                // end. That setText runs this watcher again with length 200, which takes the else
                // branch. Example: pasting 250 characters leaves 200 and shows 200/200.
                int len=s.length();
                if(len>200){
                    et_suggest.setText(s.subSequence(0,200));
                    et_suggest.setSelection(200);
                    tv_count.setText("200/200");
                }else{
                    tv_count.setText(len+"/200");
                }
            }
        });
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // addAd is called on every resume, not only once when the screen is created.
        adControl.addAd((LinearLayout) findViewById(R.id.adLinearLayout),this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_confirm) {
            // The phone is checked before the content, so with both invalid only the phone toast
            // shows. Success only shows a toast and finishes; nothing is sent from this method.
            if(!isMobileNO(et_phone.getText().toString().trim())){
                Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(et_suggest.getText().toString().trim())) {
                Toast.makeText(this,"请输入您的反馈内容",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 判断是否为 1 开头的 11 位手机号
     */
    public static boolean isMobileNO(String mobile) {
        // Requires a 1 followed by exactly ten digits: 13800000000 passes, while a ten-digit
        // number or one starting with 2 fails. Null or empty input is rejected before the pattern,
        // which is compiled on every call.
        if (TextUtils.isEmpty(mobile))
            return false;
        Pattern p = Pattern
                .compile("^(1)\\d{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }
}
