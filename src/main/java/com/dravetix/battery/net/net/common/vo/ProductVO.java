package com.dravetix.battery.net.net.common.vo;

import java.math.BigDecimal;

/**
 * A VIP plan on sale; price in yuan.
 */
public class ProductVO {

    private String sku;

    private String name;

    /**
     * BigDecimal keeps a price like 9.90 exact.
     */
    private BigDecimal price;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
