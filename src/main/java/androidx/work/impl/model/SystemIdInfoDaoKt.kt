package androidx.work.impl.model

/**
 * Find [SystemIdInfo] by given [WorkGenerationalId].
 */
public fun SystemIdInfoDao.findSystemIdInfo(id: WorkGenerationalId): SystemIdInfo? {
    // Lookup is keyed by both work spec id and generation, so a row stored under another
    // generation is not returned.
    return getSystemIdInfo(id.workSpecId, id.generation)
}

/**
 * Find [SystemIdInfo] of the given [WorkGenerationalId].
 */
public fun SystemIdInfoDao.findSystemIdInfoOf(id: WorkGenerationalId): SystemIdInfo? {
    return findSystemIdInfo(id)
}

/**
 * Remove [SystemIdInfo] by given [WorkGenerationalId].
 */
public fun SystemIdInfoDao.removeSystemIdInfo(id: WorkGenerationalId) {
    // Passes the id and generation as a pair to the two-argument overload.
    return removeSystemIdInfo(id.workSpecId, id.generation)
}

/**
 * Remove [SystemIdInfo] of the given [WorkGenerationalId].
 */
public fun SystemIdInfoDao.removeSystemIdInfoOf(id: WorkGenerationalId) {
    removeSystemIdInfo(id)
}
