package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.PageServerBean
import com.ralbetec.jalnoren.color.api.bean.StyleFieldDataBeanWrap
import com.ralbetec.jalnoren.color.api.data.AvatarWidgetFieldDataBean

/**
 * PageCenter/PageData routeCode=Pendant 头像挂件
 */
@Keep
class PendantListResp : PageServerBean<AvatarWidgetFieldDataBean, StyleFieldDataBeanWrap>()
