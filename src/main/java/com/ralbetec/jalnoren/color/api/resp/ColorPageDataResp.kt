package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.PageServerBean
import com.ralbetec.jalnoren.color.api.bean.FieldDataBeanWrap
import com.ralbetec.jalnoren.color.data.bean.ColorThemeStyleFieldDataBean

/**
 * PageCenter/PageData 主题列表（按 pageID）
 */
@Keep
class ColorPageDataResp : PageServerBean<FieldDataBeanWrap, ColorThemeStyleFieldDataBean>()
