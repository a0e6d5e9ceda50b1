/*
 * Shared app constants: a request code, keys for global configuration values, and the menu ids for
 * the side drawer.
 */
package com.dravetix.battery.base;

import com.dravetix.battery.R;

public interface Constant {


    public static final int TOKEN_CODE = 900;


    /**
     * 全局配置相关
     */
    public static final String WXAPPID_KEY = "wxappId";
    public static final String disableAlipay_KEY = "disableAlipay";

    /**
     * 侧滑栏
     */
    public static final int[] nav_menu_ids = {
            R.id.menu_block_0
    };
}
