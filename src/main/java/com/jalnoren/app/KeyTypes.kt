package com.jalnoren.app

/**
 * 支持的数据类型
 * 主要用于存储
 *
 * @property default 默认值
 */
sealed class KeyTypes<T>(val default: T) {

    /**
     * [String] 类型
     */
    class StringValue(default: String) : KeyTypes<String>(default)

    /**
     * [Int] 类型
     */
    class IntValue(default: Int) : KeyTypes<Int>(default)

    /**
     * [Long] 类型
     */
    class LongValue(default: Long) : KeyTypes<Long>(default)

    /**
     * [Boolean] 类型
     */
    class BooleanValue(default: Boolean) : KeyTypes<Boolean>(default)

    /**
     * [Float] 类型
     */
    class FloatValue(default: Float) : KeyTypes<Float>(default)

    /**
     * [Double] 类型
     */
    class DoubleValue(default: Double) : KeyTypes<Double>(default)

    /**
     * 任意类型
     */
    class AnyValue<T>(default: T) : KeyTypes<T>(default)

    /**
     * 特殊类型，带有唯一的 key
     */
    class UniqueKeyValue<T>(val key: String, default: T) : KeyTypes<T>(default)
}
