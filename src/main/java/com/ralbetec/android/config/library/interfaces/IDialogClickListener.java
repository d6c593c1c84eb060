package com.ralbetec.android.config.library.interfaces;

/**
 * A config dialog button was pressed; for update actions arg1 is the download URL and extra the
 * channel code.
 */
public interface IDialogClickListener {
    void onAction(String actionCode, String arg1, String arg2, String extra);
}
