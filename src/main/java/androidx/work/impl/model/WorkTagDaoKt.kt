package androidx.work.impl.model

/**
 * Inserts a set of tags associated with the given id.
 */
public fun WorkTagDao.insertWorkTags(id: String, tags: Set<String>) {
    // Inserts one WorkTag row per tag; an empty set inserts nothing.
    tags.forEach {
        insert(WorkTag(it, id))
    }
}

/**
 * Inserts a set of tags associated with the given id.
 */
public fun WorkTagDao.insertWorkTagsOf(id: String, tags: Set<String>) {
    insertWorkTags(id, tags)
}
