/*
 * Holds one custom permission name as a string constant for an ad SDK.
 */
package com.dravetix.battery;

public final class Manifest {
  public static final class permission {
    /**
     * 穿山甲SDK基础功能所需权限
     */
    public static final String TT_PANGOLIN = "com.zsw.battery.openadsdk.permission.TT_PANGOLIN";
  }
}
