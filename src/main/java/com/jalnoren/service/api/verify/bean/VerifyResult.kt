/*
 * Maps verification outcomes to integer codes, and fromCode treats any unknown code as Failure, so
 * fromCode(2) returns Failure.
 */
package com.jalnoren.service.api.verify.bean

enum class VerifyResult(val code: Int) {
    Success(1),
    Failure(0),
    Cancel(-1);

    fun isSuccess(): Boolean {
        return this == Success
    }

    fun isFailure(): Boolean {
        return this == Failure
    }

    fun isCancel(): Boolean {
        return this == Cancel
    }

    companion object {
        fun fromCode(code: Int): VerifyResult {
            return entries.find { it.code == code } ?: Failure
        }
    }
}
