package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

/**
 * 修改密码; only named by a service method the app does not call.
 */
public class ChangePasswordDto extends BaseDto {
}
