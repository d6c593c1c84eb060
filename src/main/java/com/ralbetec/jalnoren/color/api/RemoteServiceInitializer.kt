/*
 * Each invoke asks KidsNetwork to create a ColorMainApiService, so the object serves as a () ->
 * ColorMainApiService factory.
 */
package com.ralbetec.jalnoren.color.api

import com.jalnoren.net.KidsNetwork

// 创建远程接口服务
internal object RemoteServiceInitializer : () -> ColorMainApiService {
    override fun invoke(): ColorMainApiService {
        return KidsNetwork.getInstance().create(ColorMainApiService::class.java)
    }
}
