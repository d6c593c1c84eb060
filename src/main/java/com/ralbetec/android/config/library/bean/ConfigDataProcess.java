/*
 * Row of a percentage-rollout config with int fields, plus a save method that hands the row to the
 * database layer keyed on configid.
 */
package com.ralbetec.android.config.library.bean;

import com.ralbetec.android.db.DatabaseManager;

/**
 * Local row of a percentage-rollout config: whether this device shows the config version.
 */
public class ConfigDataProcess {
    /**
     * save names "configid" as its key, matching this field's name, so the field and that string
     * should be renamed together.
     */
    private int configid;
    private int configVerID;
    private int isShow;
    private int percentValue;

    public int getConfigID() {
        return configid;
    }

    public void setConfigID(int configID) {
        this.configid = configID;
    }

    public int getConfigVerID() {
        return configVerID;
    }

    public void setConfigVerID(int configVerID) {
        this.configVerID = configVerID;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(int percentValue) {
        this.percentValue = percentValue;
    }

    public void save() {
        // Looks up the database handle for this class on each call.
        DatabaseManager.getInstance().getIDatabaseForClass(getClass()).save(this, "configid");
    }
}
