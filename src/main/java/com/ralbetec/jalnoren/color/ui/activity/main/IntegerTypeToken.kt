package com.ralbetec.jalnoren.color.ui.activity.main

import com.google.gson.reflect.TypeToken

/**
 * Int 类型的 Gson TypeToken。
 */
class IntegerTypeToken : TypeToken<Int>()
