/*
 * Request fields for a classify download, without state, progress, path or sizes.
 */
package com.ralbetec.jalnoren.color.core.dress.download.bean

data class ModelClassifyDownParam(
    val classifyId: String,
    val name: String,
    val modelId: String,
    val downUrl: String,
    val fileMd5: String
)
