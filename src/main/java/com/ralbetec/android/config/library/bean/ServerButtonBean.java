/*
 * Holds one server-defined dialog button: its action code, label, two free-form arguments and a
 * show flag, with plain accessors and no checks.
 */
package com.ralbetec.android.config.library.bean;

/**
 * A dialog button from the config server: action code (SoftUpdate, MandatoryUpdate, NoRemind, TargetComment ...) and its arguments.
 */
public class ServerButtonBean {
    /**
     * Expected to carry a DialogButtonActionMode value, but any string is stored as given.
     */
    private String actionCode;
    private String name;
    private String arg1;
    private String arg2;
    /**
     * An int flag, not a boolean; an absent value stays 0.
     */
    private int isShow;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
