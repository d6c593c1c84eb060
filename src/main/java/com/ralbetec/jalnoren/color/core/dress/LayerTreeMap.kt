package com.ralbetec.jalnoren.color.core.dress

import java.util.TreeMap

/**
 * Describe: 按图层 key 降序排列的 TreeMap
 */
class LayerTreeMap<V> : TreeMap<Int, V>(comparator@ { lhs, rhs ->
    return@comparator rhs.compareTo(lhs)
})
