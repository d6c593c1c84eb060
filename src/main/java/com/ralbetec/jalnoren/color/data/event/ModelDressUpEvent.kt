package com.ralbetec.jalnoren.color.data.event

/**
 * 换装记录变更事件（保存或删除换装作品后发送）
 */
class ModelDressUpEvent
