/*
 * Full-width popup at the bottom of the screen with four labels from pop_screen_lock; tapping one
 * reports its view id to the registered OnPopItemClickListener. Building the pop dims the host
 * Activity window to 0.5 alpha. The dismiss listener sets it back to 1.0, so the Context must be
 * an Activity. Construct it, set the listener, then call show.
 */
package com.dravetix.battery.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravetix.battery.R;
import com.dravetix.battery.callback.OnPopItemClickListener;

public class SetScreenLockPop extends PopupWindow implements View.OnClickListener{

    private View mPopView;

    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;

    /**
     * Called from onClick with the tapped label's resource id, one of R.id.tv_one to R.id.tv_four.
     * It must be set before any tap arrives.
     */
    public OnPopItemClickListener onPopItemClickListener;

    public SetScreenLockPop(Context context)
    {
        super(context);

        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_screen_lock, null);
        tv_one = mPopView.findViewById(R.id.tv_one);
        tv_two = mPopView.findViewById(R.id.tv_two);
        tv_three = mPopView.findViewById(R.id.tv_three);
        tv_four = mPopView.findViewById(R.id.tv_four);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);

        // The transparent background drawable and setFocusable below let back presses and taps
        // outside close the pop.
        setContentView(mPopView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.MyPopupWindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dimming is tied to construction rather than to show, and it is undone only by the
        // dismiss listener.
        setBackgroundAlpha(0.5f,context);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f,context);
            }
        });
        setFocusable(true);
    }

    public static void setBackgroundAlpha(float bgAlpha, Context context)
    {
        // The Context is cast to Activity, and the alpha is applied by writing the changed window
        // params back.
        Activity activity = ((Activity) context);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = bgAlpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 对话框显示
     */
    public void show(Activity act, View view) {
        // Nothing is shown while the Activity is finishing, because its window is being torn down.
        if (act.isFinishing()) {
            return;
        }
        // The anchor view is used only for its window token; the pop sits flush at the bottom with
        // no offset.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopItemClickListener(OnPopItemClickListener mPopItemClickListener) {
        this.onPopItemClickListener = mPopItemClickListener;
    }

    @Override
    public void onClick(View view) {
        onPopItemClickListener.onItemClick(view.getId());
    }

}
