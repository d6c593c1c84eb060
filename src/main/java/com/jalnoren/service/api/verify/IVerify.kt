package com.jalnoren.service.api.verify

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider
import com.jalnoren.service.api.verify.bean.VerifyResult

/**
 * Result of a verification started through [IVerify.show].
 */
fun interface OnPaoVerifyResult {
    fun onResult(result: VerifyResult)
}

/**
 * Verification plugin ("/Plugin_GoogleVerify/Verify").
 */
interface IVerify : IARouteBaseProvider {
    fun show(callback: OnPaoVerifyResult)
}
