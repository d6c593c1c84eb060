package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.PageServerBean
import com.ralbetec.jalnoren.color.api.data.MaterialColorFieldDataBean
import com.ralbetec.jalnoren.color.api.data.MaterialColorStyleFieldDataBean

/**
 * PageCenter/PageData routeCode=Color 素材颜色
 */
@Keep
class MaterialColorDataResp : PageServerBean<MaterialColorFieldDataBean, MaterialColorStyleFieldDataBean>()
