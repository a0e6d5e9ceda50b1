/*
 * Response record for one stored location fix: its id, the user and that user's remark name, the
 * coordinates, network name, address and the time as a Timestamp. Every setter returns this for
 * chaining, and the fields match those sent in AddLocationDto apart from the id, the remark and
 * the time type.
 */
package com.dravetix.battery.net.net.common.vo;

import java.sql.Timestamp;

public class LocationHistory {

    /**
     * Server-side id of the record; stays 0 until setId is called.
     */
    private long id;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 备注昵称
     */
    private String friendRemark;

    /**
     * 经度
     */
    private double logituide;

    /**
     * 纬度
     */
    private double latituide;

    /**
     * 网络名
     */
    private String netName;

    /**
     * 位置地址
     */
    private String address;

    /**
     * 记录日期
     */
    private Timestamp locationTime;

    public long getId() {
        return id;
    }

    /**
     * The remark setter comes before setId, but like the others it only stores the value and
     * returns this.
     */
    public LocationHistory setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public LocationHistory setId(long id) {
        this.id = id;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * Same coordinate field name as AddLocationDto, so a fix sent up and one read back map field
     * to field.
     */
    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public String getNetName() {
        return netName;
    }

    public LocationHistory setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Returns the very Timestamp object the setter stored; Timestamp is mutable, so a caller
     * changing it also changes this record.
     */
    public Timestamp getLocationTime() {
        return locationTime;
    }

    /**
     * Stores the reference as given, null included, with no copy.
     */
    public LocationHistory setLocationTime(Timestamp locationTime) {
        this.locationTime = locationTime;
        return this;
    }
}
