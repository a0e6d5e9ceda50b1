package com.dravetix.battery.net.net;

import com.dravetix.battery.BaseApplication;

/**
 * Fields sent with every request: the cached login token, the installation id of this device and
 * the application name, which only ApplicationDto sets.
 */
public class BaseDto {

    /**
     * Read when the DTO is constructed. A DTO built before login carries the earlier token.
     */
    protected String token = CacheUtils.getToken();

    protected String deviceId = Installation.id(BaseApplication.appContext);

    protected String application;
}
