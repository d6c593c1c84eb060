package com.ralbetec.jalnoren.color.api.resp

import androidx.annotation.Keep
import com.ralbetec.android.engine.bean.PageServerBean
import com.ralbetec.jalnoren.color.data.bean.ModelConfigFieldDataBean
import com.ralbetec.jalnoren.color.data.bean.ModelConfigStyleFieldDataBean

/**
 * PageCenter/PageData routeCode=model001 换装组件分类配置
 */
@Keep
class ModelConfigPageDataResp : PageServerBean<ModelConfigFieldDataBean, ModelConfigStyleFieldDataBean>()
