package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * @desc : 异常处理规则 ("exceptionConfig"): an uncaught exception whose stack contains keyword (and,
 * when set, happens in the named activity and process) is handled by handleType and optionally
 * uploaded.
 */
@Keep
public class ExceptionConfigBean extends BaseConfigBean {

    private String keyword;
    /**
     * Handler in ExceptionManager: 2 finishes the current activity, 3 kills the process; others
     * only pass the exception on.
     */
    private int handleType;
    private boolean upload;
    /**
     * 0 any process, 2 main process only, 3 game process only.
     */
    private int process;
    /**
     * Simple class name of the activity; empty for any.
     */
    private String activity;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public boolean isUpload() {
        return upload;
    }

    public int getProcess() {
        return process;
    }

    public String getActivity() {
        return activity;
    }
}
