package com.ralbetec.jalnoren.color.data.bean

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.api.data.DiyStyleFieldDataBean

/**
 * 换装组件分类配置（routeCode=model001）的分类样式字段
 */
@Keep
class ModelConfigStyleFieldDataBean : DiyStyleFieldDataBean()
