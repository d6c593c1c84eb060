package com.ralbetec.jalnoren.color.data.bean

import androidx.annotation.Keep
import com.ralbetec.jalnoren.color.api.data.DiyFieldDataBean

/**
 * 换装组件分类配置（routeCode=model001）的组件条目字段
 */
@Keep
class ModelConfigFieldDataBean : DiyFieldDataBean()
