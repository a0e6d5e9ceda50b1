/*
 * Request body that names a file to download by its numeric id, given once in the constructor and
 * kept in a public field.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class DownloadFileDto extends BaseDto {

    public long fileId;

    public DownloadFileDto(long fileId) {
        this.fileId = fileId;
    }
}
