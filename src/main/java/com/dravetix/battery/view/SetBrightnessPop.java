/*
 * Bottom-anchored, full-width popup that offers six tappable labels from pop_brightness and passes
 * the tapped label's view id to the registered OnPopItemClickListener. The constructor builds and
 * styles the window and at once dims the host Activity to half opacity. The dismiss listener
 * restores full opacity, so the Context passed in must be an Activity. Callers construct it,
 * register a listener and then call show.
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

public class SetBrightnessPop extends PopupWindow implements View.OnClickListener{

    private View mPopView;

    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private TextView tv_five;
    private TextView tv_six;

    /**
     * Receives the resource id of each tapped label, so it should compare against R.id.tv_one
     * through R.id.tv_six. Set it before the pop is shown, because onClick calls it directly.
     */
    public OnPopItemClickListener onPopItemClickListener;

    public SetBrightnessPop(Context context)
    {
        super(context);

        // Inflated with a null parent because the PopupWindow hosts it rather than a view
        // hierarchy. Width and height come from the setters below instead of layout params.
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_brightness, null);
        tv_one = mPopView.findViewById(R.id.tv_one);
        tv_two = mPopView.findViewById(R.id.tv_two);
        tv_three = mPopView.findViewById(R.id.tv_three);
        tv_four = mPopView.findViewById(R.id.tv_four);
        tv_five = mPopView.findViewById(R.id.tv_five);
        tv_six = mPopView.findViewById(R.id.tv_six);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        tv_three.setOnClickListener(this);
        tv_four.setOnClickListener(this);
        tv_five.setOnClickListener(this);
        tv_six.setOnClickListener(this);

        setContentView(mPopView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // A non-null background, even a transparent one, together with setFocusable lets back
        // presses and outside taps dismiss the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dim happens at construction time, not in show, so the host stays at 0.5 alpha from
        // here until this pop is dismissed.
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
        // Throws ClassCastException unless the Context is an Activity. The new alpha only takes
        // effect once the changed params are written back with setAttributes.
        Activity activity = ((Activity) context);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = bgAlpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 对话框显示
     */
    public void show(Activity act, View view) {
        if (act.isFinishing()) {
            return;
        }
        // The anchor view only supplies the window token. Gravity.BOTTOM with zero offsets pins
        // the pop to the bottom edge of the screen.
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
