package com.jalnoren.service.api.pay.bean

/**
 * Micros example: 1,990,000 means 1.99 in priceCurrencyCode.
 */
class GoogleInAppOfferBean(
    val priceCurrencyCode: String, // 货币代码，如 USD ，CNY ，RMB（测试）等
    val priceAmountMicros: Long,   // 价格，单位为微，即 100万 = 1元
    val formattedPrice: String     // 完整格式化的拼接字符串，如 US$100.00 ，CN￥100.00 等
)
