package com.jalnoren.plugin.googlepay.core.task.queryproduct;

import java.util.List;

/**
 * 商品查询任务
 */
public interface IGoogleTaskQueryProduct {
    /**
     * @return 是否发出了查询（false 表示直接使用了缓存）
     */
    boolean startQueryProduct(List<String> productIds);
}
