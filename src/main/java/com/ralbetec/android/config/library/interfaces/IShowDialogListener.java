package com.ralbetec.android.config.library.interfaces;

/**
 * Asked to show a config dialog: 1 update, 2 grey release, 3 comment.
 */
public interface IShowDialogListener {
    void showDialog(int type);
}
