/*
 * Holds the server's update and force flags as strings. Only the exact string "1" reads as true,
 * so null, "0" or "true" all read as false.
 */
package com.jalnoren.plugin.googleupdate.bean;

/**
 * 服务器更新配置：是否有更新、是否强制更新（"1" 为是）
 */
public class UpdateDataBean {
    private String update;
    private String force;

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public boolean isUpdate() {
        return "1".equals(update);
    }

    public boolean isForce() {
        return "1".equals(force);
    }
}
