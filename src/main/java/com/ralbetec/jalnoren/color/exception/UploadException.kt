/*
 * Exception that carries a string error code, "2000" unless a constructor with an explicit code is
 * used.
 */
package com.ralbetec.jalnoren.color.exception

class UploadException : Exception {
    var errCode: String = "2000"

    constructor() {}

    constructor(errCode: String, s: String?) : super(s) {
        this.errCode = errCode
    }

    constructor(errCode: String, e: Throwable?) : super(e) {
        this.errCode = errCode
    }
}
