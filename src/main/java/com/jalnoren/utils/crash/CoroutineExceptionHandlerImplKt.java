/*
 * Gives the app one shared coroutine exception handler that logs each failure with the coroutine's
 * name and full stack trace. In test mode it also shows a long toast with the message and stops
 * there. Otherwise it ignores cancellations and sends every other exception to the crash recorder.
 * Callers get the single instance from the getter and add it to a coroutine context.
 */
package com.jalnoren.utils.crash;

import android.util.Log;

import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.KidsToastUtil;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 全局通用异常处理
 */
public final class CoroutineExceptionHandlerImplKt {

    @NotNull
    private static final CoroutineExceptionHandler globalCoroutineExceptionHandler = new CoroutineExceptionHandlerImpl(CoroutineExceptionHandler.Key);

    @NotNull
    public static final CoroutineExceptionHandler getGlobalCoroutineExceptionHandler() {
        return globalCoroutineExceptionHandler;
    }

    private static class CoroutineExceptionHandlerImpl extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

        public CoroutineExceptionHandlerImpl(CoroutineExceptionHandler.Key key) {
            super(key);
        }

        @Override
        public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
            // A coroutine without a CoroutineName gives null here, so the log prefix reads "null".
            Timber.tag("exceptionHandler").e(context.get(CoroutineName.Key) + " 处理异常 ：" + Log.getStackTraceString(exception));
            if (KidsAppUtil.isAppTestMode()) {
                KidsToastUtil.showToastLong("DEBUG-异常查看日志: " + exception.getMessage());
                return;
            }

            // The test-mode branch returns first, so in test mode even a cancellation raises a
            // toast; outside test mode it is only logged.
            if (exception instanceof CancellationException) {
                return;
            }
            FirebasePao.crashRecordException(exception);
        }
    }

}
