/*
 * Request body carrying one location fix: the logituide and latituide coordinates as doubles, a
 * network name, an address text and a time as a plain long. Every setter returns this, so a caller
 * can build the whole fix in one chained expression.
 */
package com.dravetix.battery.net.net.common.dto;

import com.dravetix.battery.net.net.BaseDto;

public class AddLocationDto extends BaseDto {

    private double logituide;

    private double latituide;

    private String netName;

    private String address;

    /**
     * Kept as a long here, whereas the LocationHistory records that come back hold the time as a
     * Timestamp.
     */
    private long locationTime;

    public double getLogituide() {
        return logituide;
    }

    public AddLocationDto setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public AddLocationDto setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public AddLocationDto setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public AddLocationDto setLocationTime(long locationTime) {
        this.locationTime = locationTime;
        return this;
    }
}
