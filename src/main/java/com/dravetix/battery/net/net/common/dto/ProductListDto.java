/*
 * Request body choosing which feature's products to list; in this code PayManager.getProductList
 * builds it only with FeatureEnum.BATTERY_GUARD.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;
import com.dravetix.battery.net.net.constants.FeatureEnum;

public class ProductListDto extends BaseDto {
    public FeatureEnum feature;

    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }
}
