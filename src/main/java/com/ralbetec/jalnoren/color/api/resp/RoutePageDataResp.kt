package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.PageServerBean
import com.ralbetec.jalnoren.color.api.bean.FieldDataBeanWrap
import com.ralbetec.jalnoren.color.api.bean.StyleFieldDataBeanWrap

/**
 * PageCenter/PageData 按 routeCode 的通用数据（如相框 Frame）
 */
@Keep
class RoutePageDataResp : PageServerBean<FieldDataBeanWrap, StyleFieldDataBeanWrap>()
