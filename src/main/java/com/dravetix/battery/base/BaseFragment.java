/*
 * Base for the app's fragments. onCreateView inflates getLayoutRes into rootView and then calls
 * startDo. setUserVisibleHint tracks isVisible and routes to onVisible, which triggers lazyLoad,
 * or to onInvisible.
 */
package com.dravetix.battery.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elnorex.ad.ADControl;
import com.dravetix.battery.view.MainTitle;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public ADControl adControl;
    protected View rootView;
    protected MainTitle title;
    private Toast mToast;
    protected boolean isVisible;
    /**
     * 是否加载完成
     */
    protected boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        startDo();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may deliver this hint before onCreateView, so lazyLoad overrides can run while
        // rootView is still null; isPrepared is not set anywhere in this class.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

    }


    /**
     * 可见
     */
    public void onVisible() {

        lazyLoad();

    }

    /**
     * 不可见
     */
    public void onInvisible() {

    }

    /**
     * 延迟加载
     */
    public void lazyLoad() {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ads are released in onDestroyView, so a fragment whose view is recreated must assign
        // adControl again.
        if (adControl != null) {
            adControl.destroyView();
        }
    }

    public abstract int getLayoutRes();

    /**
     * 视图创建后执行初始化
     */
    public abstract void startDo();

    /**
     * 点击
     */
    @Override
    public void onClick(View v) {

    }

}
