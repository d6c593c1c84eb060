/*
 * Shows a short load-error toast for a non-null error, while null and cancellation errors,
 * including coroutine cancellations, show nothing.
 */
package com.ralbetec.jalnoren.color.ui.activity.edit

import com.jalnoren.plugin.color.R
import com.jalnoren.utils.KidsToastUtil

import java.util.concurrent.CancellationException

private object ShowLoadErrorToast : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        if (e != null && e !is CancellationException) {
            KidsToastUtil.showToastShort(R.string.mvp_loadservice_data_error)
        }
    }
}
