package com.jalnoren.utils.imageloader.preload;

import java.io.File;

/**
 * Outcome of a blocking preload: the cached file on success, else an error message.
 */
public class PreloadResult {

    private boolean success;
    private File file;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
