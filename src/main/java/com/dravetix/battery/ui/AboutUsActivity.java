/*
 * Fills the about screen with the app name, the version prefixed with "V" in two places, and a
 * contact QQ number read from manifest metadata. It then adds an ad to the ad container each time
 * the screen resumes.
 */
package com.dravetix.battery.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.utils.AppUtils;
import com.dravetix.battery.utils.PublicUtil;
import com.dravetix.battery.view.ItemTitle;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_version;
	private TextView tv_app_name;
	private TextView tv_bottom_version;

	@Override
	public int getLayoutID() {
		return R.layout.activity_about_us;
	}

	@Override
	public void init() {
		// adControl is created here because onResume uses it to add the ad.
		adControl = new ADControl();

		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_app_name = (TextView) findViewById(R.id.tv_app_name);
		tv_bottom_version = (TextView) findViewById(R.id.tv_bottom_version);
		ItemTitle it_title = (ItemTitle) findViewById(R.id.it_title);
		it_title.setTv_title("关于");
		tv_app_name.setText(PublicUtil.getAppName());

		// If the version lookup throws, the stack trace is printed and both version fields keep
		// whatever text the layout gives them.
		try {
			tv_version.setText("V" + AppUtils.getVersionName(this));
			tv_bottom_version.setText("V" + AppUtils.getVersionName(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tv_qq = (TextView) findViewById(R.id.tv_qq);
		String custom_qq = PublicUtil.metadata("KEFU_QQ");
		// An empty or missing KEFU_QQ value falls back to the fixed placeholder number.
		tv_qq.setText(TextUtils.isEmpty(custom_qq) ? "QQ：123456789" : "QQ：" + custom_qq);

	}

	@Override
	protected void onResume() {
		super.onResume();
		adControl.addAd((LinearLayout) findViewById(R.id.adLinearLayout), this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
}
