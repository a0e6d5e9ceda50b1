/*
 * Runs a "cleaning" animation in which app icons fly from random points into the middle of the
 * view while a central bitmap spins and, near the end, shrinks. The first layout in onSizeChanged
 * starts the endless center rotation and the icon sequence. showNextAppIcon then takes one app
 * from the supplied list every 72 ms, turns its icon into a bitmap, places it in one of 14
 * reusable slots and starts that slot's fly-in AnimatorSet. Each animator updates shared fields
 * and calls postInvalidate, and onDraw paints from those fields. Once the list is empty, a delayed
 * message 0 on the handler calls OnCleanListener.onFinish, and detaching cancels every animator
 * and pending callback.
 */
package com.dravetix.battery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dravetix.battery.R;
import com.dravetix.battery.bean.AppInformation;
import com.dravetix.battery.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PowerSavingView extends View {
    private static final String TAG = "PowerSavingView";
    private Paint mArcPaint;
    private RectF mArcRectF;
    private Paint mBitmapPaint;
    /**
     * 圆环最大半径
     */
    public float mArcMaxRadius;

    /**
     * 中心位图的绘制区域
     */
    public Rect mCenterDstRect;

    /**
     * Set by centerAnim from 360 down to 0 each second, so the center bitmap turns one full circle
     * per second, against the positive (clockwise) direction of Canvas.rotate.
     */
    public int mCenterRotation;

    private Rect mCenterSrcRect;
    private Bitmap mCenterBitmap;

    public OnCleanListener listener;

    /**
     * 圆环最小半径
     */
    private float mArcMinRadius;

    private int mWidth, mHeight;
    private int mEndAngle;

    /**
     * One AnimatorSet and one AppIcon per slot. Slot k holds the icon of every app whose position
     * in the sequence is k mod 14, and each new icon overwrites the one before it, so at most 14
     * icons are drawn at once.
     */
    private AnimatorSet set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12, set13, set14;

    private AppIcon appIcon1, appIcon2, appIcon3, appIcon4, appIcon5, appIcon6, appIcon7, appIcon8, appIcon9, appIcon10,
            appIcon11, appIcon12, appIcon13, appIcon14;
    private List<AppIcon> appIcons = new ArrayList<>();

    /**
     * Counts every icon shown so far and is never reset; showNextAppIcon uses it mod 14 to pick
     * the slot.
     */
    private int currentIcon;

    private Bitmap bitmap;
    /**
     * Shared by all icons: each size animator writes its current value here, so these hold
     * whatever value the last updating icon wrote.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    private List<AppInformation> appInformationList;

    public void setListener(OnCleanListener listener) {
        this.listener = listener;
    }

    /**
     * The list is consumed in place: showNextAppIcon removes element 0 on every step, so the caller's
     * list is emptied as the animation runs.
     */
    public void setApplicationInfos(List<AppInformation> appInformationList) {
        // showNextAppIcon reads this list with no null check, so it has to be set before the first
        // layout starts the sequence.
        this.appInformationList = appInformationList;
        postInvalidate();
    }

    private int WIDTH_PADDING_LEFT_OR_RIGHT;

    public PowerSavingView(Context context) {
        this(context, null);
    }

    private Context mContext;
    private PackageManager packageManager;

    public PowerSavingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerSavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }


    private void initialize(Context context) {
        mContext = context;
        packageManager = mContext.getPackageManager();
        //初始化左右间隔
        WIDTH_PADDING_LEFT_OR_RIGHT = ScreenUtils.dp2px(mContext, 20);
        //绘制圆环的画笔初始化
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStrokeWidth(ScreenUtils.dp2px(context, 2));
        mArcPaint.setStyle(Paint.Style.STROKE);
        //圆环外接矩形
        mArcRectF = new RectF();
        //圆环结束角度
        mEndAngle = new Random().nextInt(150) + 180;
        //位图画笔初始化
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        appIcons.clear();
        //绘制中心位图
        mCenterBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.save_bg);
        // Uses the full bitmap as the source, so onDraw scales the whole image into
        // mCenterDstRect.
        mCenterSrcRect = new Rect(0, 0, mCenterBitmap.getWidth(), mCenterBitmap.getHeight());
        mCenterDstRect = new Rect();
    }

    //加载飞出图标的动画
    private void initAppIconAnim(List<AppIcon> icons, int currentIcon) {
        // icons.get(slot) is the icon showNextAppIcon has just inserted, and only the branch
        // matching the slot runs, so each step starts exactly one set and binds it to that slot's
        // fields for onDraw and stopAnim.
        if (currentIcon == 0) {
            appIcon1 = icons.get(0);
            set1 = getAppIconSet(appIcon1);
            set1.start();
        }
        if (currentIcon == 1) {
            appIcon2 = icons.get(1);
            set2 = getAppIconSet(appIcon2);
            set2.start();
        }
        if (currentIcon == 2) {
            appIcon3 = icons.get(2);
            set3 = getAppIconSet(appIcon3);
            set3.start();
        }
        if (currentIcon == 3) {
            appIcon4 = icons.get(3);
            set4 = getAppIconSet(appIcon4);
            set4.start();
        }
        if (currentIcon == 4) {
            appIcon5 = icons.get(4);
            set5 = getAppIconSet(appIcon5);
            set5.start();
        }
        if (currentIcon == 5) {
            appIcon6 = icons.get(5);
            set6 = getAppIconSet(appIcon6);
            set6.start();
        }
        if (currentIcon == 6) {
            appIcon7 = icons.get(6);
            set7 = getAppIconSet(appIcon7);
            set7.start();
        }
        if (currentIcon == 7) {
            appIcon8 = icons.get(7);
            set8 = getAppIconSet(appIcon8);
            set8.start();
        }
        if (currentIcon == 8) {
            appIcon9 = icons.get(8);
            set9 = getAppIconSet(appIcon9);
            set9.start();
        }
        if (currentIcon == 9) {
            appIcon10 = icons.get(9);
            set10 = getAppIconSet(appIcon10);
            set10.start();
        }
        if (currentIcon == 10) {
            appIcon11 = icons.get(10);
            set11 = getAppIconSet(appIcon11);
            set11.start();
        }
        if (currentIcon == 11) {
            appIcon12 = icons.get(11);
            set12 = getAppIconSet(appIcon12);
            set12.start();
        }
        if (currentIcon == 12) {
            appIcon13 = icons.get(12);
            set13 = getAppIconSet(appIcon13);
            set13.start();
        }
        if (currentIcon == 13) {
            appIcon14 = icons.get(13);
            set14 = getAppIconSet(appIcon14);
            set14.start();
        }
    }

    public void showNextAppIcon() {
        // Each call consumes one app and schedules the next call through the runnable. Once the
        // list is empty, the chain stops and the completion message is sent instead.
        if (appInformationList.size()!=0) {
            bitmap = drawableToBitmap(appInformationList.get(0).getAppIcon());
            // The slot cycles 0..13. For example, the 16th icon (counter 15) lands in slot 1.
            int currentIcon = this.currentIcon % 14;
            // Restarts the repeating shrink animation on every step once 14 or fewer apps remain.
            if (appInformationList.size() <= 14) {
                initCenterSizeAnim();
            }
            if (currentIcon == 0) {
                // Slot 0 opens a new round of 14, so the icons of the previous round are dropped
                // from the list before it is refilled.
                appIcons.clear();
            }
            AppIcon appIcon = new AppIconFactory().generateAppIcon(bitmap);
            // Within a round the list has exactly as many items as the slot index, so inserting at
            // that index appends. Slot 3, for example, is added when the list holds slots 0 to 2.
            appIcons.add(currentIcon, appIcon);
            appInformationList.remove(0);
            initAppIconAnim(appIcons, currentIcon);
            this.currentIcon++;
            // At 72 ms per step, a round of 14 icons starts within about one second, while each
            // icon's flight lasts 1500 ms.
            handler.postDelayed(runnable, 72);
        } else {
            // The 1000 ms delay lets the last icons finish flying before onFinish fires.
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNextAppIcon();
        }
    };

    private class AppIconFactory {
        public AppIcon generateAppIcon(Bitmap bitmap) {
            AppIcon icon = new AppIcon();
            icon.bitmap = bitmap;
            icon.alpha = 100;
            icon.src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.dst = new Rect();
            return icon;
        }
    }

    private class AppIcon {
        @Override
        public String toString() {
            return "AppIcon{" +
                    "x=" + x +
                    ", y=" + y +
                    ", bitmap=" + bitmap +
                    ", src=" + src +
                    ", dst=" + dst +
                    ", alpha=" + alpha +
                    '}';
        }

        int x, y;
        Bitmap bitmap;
        Rect src;
        Rect dst;
        int alpha;
    }

    private AnimatorSet getAppIconSet(final AppIcon appIcon) {
        // Random.nextInt needs a positive bound, so when the icon is as wide as the view or wider,
        // the whole width is used as the range instead.
        int w = mWidth - appIcon.bitmap.getWidth();
        if (w < 1) {
            w = mWidth;
        }
        appIcon.x = new Random().nextInt(w);

        int h = mHeight - appIcon.bitmap.getHeight();
        if (h < 1) {
            h = mHeight;
        }
        appIcon.y = new Random().nextInt(h);

        // The icon starts as a 32 dp square at a random point. The size animator replaces this
        // size on its first update.
        appIcon.dst.set(appIcon.x, appIcon.y, appIcon.x + ScreenUtils.dp2px(mContext,32), appIcon.y + ScreenUtils.dp2px(mContext,32));

        // The target left edge is the view center minus 11 dp, half of the final 22 dp icon size.
        ValueAnimator ax = ValueAnimator.ofInt(appIcon.x, mWidth / 2 - ScreenUtils.dp2px(mContext,11));
        ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appIcon.dst.left = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        ax.setDuration(1500);

        ValueAnimator ay = ValueAnimator.ofInt(appIcon.y, mHeight / 2 - ScreenUtils.dp2px(mContext,11));
        ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appIcon.dst.top = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        ay.setDuration(1500);

        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 100);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setDuration(1500);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appIcon.alpha = (int) alphaAnimator.getAnimatedValue();
                postInvalidate();
            }
        });

        // The icon shrinks from 36 dp to 22 dp during the flight, in step with the move.
        final ValueAnimator size = ValueAnimator.ofInt(ScreenUtils.dp2px(mContext,36), ScreenUtils.dp2px(mContext,22));
        size.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                bitmapWidth = (int) animation.getAnimatedValue();
                bitmapHeight = (int) animation.getAnimatedValue();

                // Right and bottom follow the moving left and top edges. At the end, left is
                // center minus 11 dp and the size is 22 dp, so the icon spans center ± 11 dp,
                // exactly centered.
                appIcon.dst.right = appIcon.dst.left + bitmapWidth;
                appIcon.dst.bottom = appIcon.dst.top + bitmapHeight;
                postInvalidate();
            }
        });
        size.setDuration(1500);

        AnimatorSet set = new AnimatorSet();
        set.play(ax).with(ay).with(size);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The bitmap is recycled 2 s after the flight ends and the field is set to null.
                // From then on, drawAppIcon's catch absorbs any failure to draw this icon.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (appIcon.bitmap != null && !appIcon.bitmap.isRecycled()) {
                            appIcon.bitmap.recycle();
                            appIcon.bitmap = null;
                        }
                    }
                }, 2000);
                // Paint alpha 0 makes the icon invisible at once, although it stays in its slot
                // until overwritten.
                appIcon.alpha = 0;

            }
        });
        set.start();

        return set;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The radius is half the width minus 20 dp. For example, if the view is 1080 px wide and
        // 20 dp is 60 px, the radius is 480 and the center bitmap fills (-480, -480, 480, 480)
        // around the origin that onDraw moves to the view center.
        mArcMaxRadius = mWidth / 2 - WIDTH_PADDING_LEFT_OR_RIGHT;
        mArcMinRadius = ScreenUtils.dp2px(getContext(),22);
        mCenterDstRect.set(-(int) mArcMaxRadius, -(int) mArcMaxRadius, (int) mArcMaxRadius, (int) mArcMaxRadius);
        // Starts the center animator and the icon sequence once, when the view is first laid out.
        if (oldw == 0 && oldh == 0) {
            initCenterAnim();
            showNextAppIcon();
        }
    }

    private float firstRadius;
    private float angle = 0;
    private AnimatorSet radiusSet;
    private ValueAnimator centerAnim;
    private ValueAnimator sizeAnim;

    private void initCenterAnim() {
        // The value runs from 360 to 0 in 1000 ms with a linear interpolator, so the spin speed
        // stays constant, and RESTART jumps back to 360 at the end of each cycle.
        centerAnim = ValueAnimator.ofInt(360, 0);
        centerAnim.setRepeatCount(ValueAnimator.INFINITE);
        centerAnim.setRepeatMode(ValueAnimator.RESTART);
        centerAnim.setDuration(1000);
        centerAnim.setInterpolator(new LinearInterpolator());
        centerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mCenterRotation = (int) animator.getAnimatedValue();
                postInvalidate();
            }
        });
        centerAnim.start();
    }

    private void initCenterSizeAnim() {
        // Shrinks the center bitmap from mArcMaxRadius to 0 every 1400 ms and repeats until
        // onDetachedFromWindow; each call restarts it in place of the one before.
        if (sizeAnim != null) {
            sizeAnim.cancel();
        }
        // showNextAppIcon calls this on every 72 ms step while 14 or fewer apps remain. The shrink
        // therefore starts over from full size on each step and only runs complete 1400 ms cycles
        // after the last icon.
        sizeAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        sizeAnim.setRepeatCount(ValueAnimator.INFINITE);
        sizeAnim.setRepeatMode(ValueAnimator.RESTART);
        sizeAnim.setDuration(1400);
        sizeAnim.setInterpolator(new LinearInterpolator());
        sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                // The rect stays a square centered on the origin. With radius 480 and scale 0.5,
                // it becomes (-240, -240, 240, 240).
                mCenterDstRect.set(-(int) (mArcMaxRadius * scale), -(int) (mArcMaxRadius * scale), (int) (mArcMaxRadius * scale), (int) (mArcMaxRadius * scale));
                postInvalidate();
            }
        });
        sizeAnim.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Moving the origin to the view center makes the rotation below turn the center bitmap
        // about its own middle, matching mCenterDstRect being built around (0, 0).
        canvas.translate(mWidth / 2, mHeight / 2);
        canvas.save();
        canvas.rotate(mCenterRotation);
        canvas.drawBitmap(mCenterBitmap, mCenterSrcRect, mCenterDstRect, mArcPaint);
        canvas.restore();
        canvas.save();
        canvas.rotate(angle);
        if (firstRadius == 0) {
            firstRadius = mArcMaxRadius;
        }
        canvas.restore();
        //画布恢复
        canvas.restore();


        // Icon rectangles are in plain view coordinates (their x and y come from 0..width and
        // 0..height), so they are drawn after the outer restore has undone the centering
        // translate.
        canvas.save();
        canvas.translate(0, 0);
        if (appIcon1 != null) {
            drawAppIcon(canvas, appIcon1);
        }
        if (appIcon2 != null) {
            drawAppIcon(canvas, appIcon2);
        }

        if (appIcon3 != null) {
            drawAppIcon(canvas, appIcon3);
        }

        if (appIcon4 != null) {
            drawAppIcon(canvas, appIcon4);
        }

        if (appIcon5 != null) {
            drawAppIcon(canvas, appIcon5);
        }
        if (appIcon6 != null) {
            drawAppIcon(canvas, appIcon6);
        }

        if (appIcon7 != null) {
            drawAppIcon(canvas, appIcon7);
        }

        if (appIcon8 != null) {
            drawAppIcon(canvas, appIcon8);
        }

        if (appIcon9 != null) {
            drawAppIcon(canvas, appIcon9);
        }
        if (appIcon10 != null) {
            drawAppIcon(canvas, appIcon10);
        }
        if (appIcon11 != null) {
            drawAppIcon(canvas, appIcon11);
        }

        if (appIcon12 != null) {
            drawAppIcon(canvas, appIcon12);
        }

        if (appIcon13 != null) {
            drawAppIcon(canvas, appIcon13);
        }

        if (appIcon14 != null) {
            drawAppIcon(canvas, appIcon14);
        }
        canvas.restore();
    }

    private void drawAppIcon(Canvas canvas, AppIcon appIcon) {
        try {
            // Paint alpha runs 0..255, so the icon alpha of 100 draws at about 39 % opacity, and 0
            // hides the icon.
            mBitmapPaint.setAlpha(appIcon.alpha);
            canvas.drawBitmap(appIcon.bitmap, appIcon.src, appIcon.dst, mBitmapPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bitmap a BitmapDrawable already holds. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size report a non-positive width or height (a ColorDrawable
        // reports -1), so a 1×1 bitmap is used instead, since createBitmap rejects sizes of zero
        // or less.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the new bitmap, so the drawable fills it completely.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Message 0 is the completion signal that showNextAppIcon sends when no apps remain.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 counts. The step runnables and the delayed recycle runnables are
            // posted to this same handler, so they all run on the thread whose Looper it was
            // created with.
            if (msg.what == 0) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a running set also calls its onAnimationEnd, which posts a delayed recycle.
        // stopAnim therefore runs before the handler is cleared, so those posts are removed along
        // with the pending steps and the finish message.
        stopAnim();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (centerAnim != null) {
            centerAnim.cancel();
        }
        if (sizeAnim != null) {
            sizeAnim.cancel();
        }
    }

    private void stopAnim() {
        // radiusSet is cancelled only when it has been assigned, and each slot's set is cancelled
        // if that slot was ever used. Sets from earlier rounds whose fields were overwritten are
        // not reached.
        if (radiusSet != null) {
            radiusSet.cancel();
        }
        if (set1 != null) {
            set1.cancel();
        }
        if (set2 != null) {
            set2.cancel();
        }
        if (set3 != null) {
            set3.cancel();
        }
        if (set4 != null) {
            set4.cancel();
        }
        if (set5 != null) {
            set5.cancel();
        }
        if (set6 != null) {
            set6.cancel();
        }
        if (set7 != null) {
            set7.cancel();
        }
        if (set8 != null) {
            set8.cancel();
        }
        if (set9 != null) {
            set9.cancel();
        }
        if (set10 != null) {
            set10.cancel();
        }
        if (set11 != null) {
            set11.cancel();
        }
        if (set12 != null) {
            set12.cancel();
        }
        if (set13 != null) {
            set13.cancel();
        }
        if (set14 != null) {
            set14.cancel();
        }
    }

    /**
     * 清理完成监听
     */
    public interface OnCleanListener {
        /**
         * 清理完成
         */
        void onFinish();
    }
}
