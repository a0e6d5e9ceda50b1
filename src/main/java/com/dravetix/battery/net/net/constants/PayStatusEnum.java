package com.dravetix.battery.net.net.constants;

public enum PayStatusEnum {
    /**
     * Gson matches constant names exactly, so renaming one makes replies read null.
     */
    PENDING,//待支付
    PAID,//已支付
    REFUNDED,//已退款
    CLOSED//已关闭
}
