/*
 * Adapts the helper's cover bitmap load to a suspend block for withContext; the scope argument is
 * ignored, and the result may be null.
 */
package com.ralbetec.jalnoren.color.core.dress

import android.graphics.Bitmap
import com.ralbetec.jalnoren.color.core.dress.layer.CompResHelper
import kotlinx.coroutines.CoroutineScope

class LoadCoverBitmap(
    private val resHelper: CompResHelper
) : suspend (CoroutineScope) -> Bitmap? {
    override suspend fun invoke(p: CoroutineScope) = resHelper.loadCoverBitmap()
}
