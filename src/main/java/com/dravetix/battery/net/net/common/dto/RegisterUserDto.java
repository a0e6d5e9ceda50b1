package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

/**
 * Name and password for register, login and register_login.
 */
public class RegisterUserDto extends BaseDto {

    private String userName;

    private String password;

    /**
     * Values are sent as given. Trimming and empty checks happen in LoginActivity.
     */
    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
