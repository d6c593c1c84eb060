/*
 * Turns the upload callbacks into the result of a suspended coroutine, resuming it with the
 * uploaded file path or with an UploadException.
 */
package com.ralbetec.jalnoren.color.repository

import com.ralbetec.jalnoren.color.exception.UploadException
import com.ralbetec.jalnoren.color.manager.AliOSSManager

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UploadImageCallback(private val continuation: CancellableContinuation<String>) : AliOSSManager.UploadResult {
    override fun onFailure(e: Throwable?) {
        if (e is UploadException) {
            continuation.resumeWithException(e)
        } else {
            // Any other error, including null, is wrapped with code "2000", so the caller only
            // ever sees UploadException.
            continuation.resumeWithException(UploadException("2000", e))
        }
    }

    override fun onResult(filePath: String?) {
        // A null or empty path is treated as a failure, not a success.
        if (filePath.isNullOrEmpty()) {
            continuation.resumeWithException(UploadException())
        } else {
            continuation.resume(filePath)
        }
    }
}
