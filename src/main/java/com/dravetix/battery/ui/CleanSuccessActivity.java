/*
 * Shows the optimization success screen and grows the success image from zero to a 100dp square
 * over 500 ms, keeping it centered in its FrameLayout. When the activity is destroyed, it clears
 * any pending callbacks and messages on its handler.
 */
package com.dravetix.battery.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.utils.ScreenUtils;
import com.dravetix.battery.view.ItemTitle;

public class CleanSuccessActivity extends BaseActivity {
	@Override
	public int getLayoutID() {
		return R.layout.activity_clean_success;
	}

	private Handler handler = new Handler();
	private ImageView img_power_success;
	private ItemTitle it_title;

	@Override
	public void init() {

		img_power_success = (ImageView) findViewById(R.id.img_power_success);
		it_title = (ItemTitle) findViewById(R.id.it_title);
		it_title.setTv_title("优化成功");

		startSuccessAnim();
	}

	public void startSuccessAnim(){
		// One LayoutParams object is reused on every frame. Setting it again each time makes the
		// image lay out at the new size.
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ValueAnimator va;
		// The animated value is in pixels, converted from 100dp for the screen density, and each
		// frame applies it to both width and height so the image stays square.
		va = ValueAnimator.ofInt(0,ScreenUtils.dp2px(this,100f));
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				//  获得当前动画的进度值
				int height = (int) value.getAnimatedValue();
				layoutParams.width = height;
				layoutParams.gravity = Gravity.CENTER;
				layoutParams.height = height;
				img_power_success.setLayoutParams(layoutParams);
			}
		});
		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		va.setDuration(500);
		va.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
}
