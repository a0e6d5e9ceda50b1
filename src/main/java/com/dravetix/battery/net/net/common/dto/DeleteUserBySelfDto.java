/*
 * Request body for deleting one's own account, carrying the password fixed at construction, with
 * no getter or setter here.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class DeleteUserBySelfDto extends BaseDto {

    private String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
