package com.jalnoren.service.api.base;

import android.content.Intent;

/**
 * Receives an activity result forwarded by a module.
 */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
