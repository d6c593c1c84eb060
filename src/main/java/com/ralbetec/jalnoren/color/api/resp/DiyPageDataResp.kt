package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.PageServerBean
import com.ralbetec.jalnoren.color.api.data.DiyFieldDataBean
import com.ralbetec.jalnoren.color.api.data.DiyStyleFieldDataBean

/**
 * PageCenter/PageData routeCode=Sticker DIY 贴纸
 */
@Keep
class DiyPageDataResp : PageServerBean<DiyFieldDataBean, DiyStyleFieldDataBean>()
