/*
 * Copies a bitmap's raw pixel bytes into a file named after the component in the "mmap" cache
 * directory, then maps that file read-only so single pixels can be read by coordinate. Any failure
 * during setup is only logged and leaves the mapping null. getAvailable reports this, and
 * readPixels then returns null.
 */
package com.ralbetec.jalnoren.color.core.dress.layer

import android.graphics.Bitmap
import android.graphics.Color
import com.jalnoren.utils.KidsFileUtils
import com.jalnoren.utils.log.KidsLogUtil
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import okhttp3.internal.and

internal class CompBitmapMapper(val name: String, bitmap: Bitmap) {

    private val width = bitmap.width
    private val height = bitmap.height
    private var mappedByteBuffer: MappedByteBuffer? = null

    init {
        runCatching {
            val dirFile = File(KidsFileUtils.getCacheDir("mmap"))
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            val file = File(dirFile, name)
            RandomAccessFile(file, "rw").use { f ->
                val channel = f.channel
                // Sized at four bytes per pixel, e.g. a 100x50 bitmap gives 20000 bytes.
                val allocate = ByteBuffer.allocate(width * height * 4)//ARGB为4字节
                bitmap.copyPixelsToBuffer(allocate)
                // flip sets the limit to the bytes copied and the position to 0, so write starts
                // at the first pixel.
                allocate.flip()
                channel.write(allocate)
                mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, allocate.array().size.toLong())
                mappedByteBuffer?.order(ByteOrder.BIG_ENDIAN)
                mappedByteBuffer?.position(0)
            }

        }.onFailure { KidsLogUtil.printStackTrace(it) }
    }

    fun readPixels(x: Int, y: Int): Int? {
        // Byte offset of the pixel, e.g. width 100, x=3, y=2 gives (2*100+3)*4 = 812. Coordinates
        // outside the bitmap make the absolute get throw IndexOutOfBoundsException.
        val position = (y * width + x) * 4
        mappedByteBuffer?.let {
            val r = it.get(position + 0) and 0xFF
            val g = it.get(position + 1) and 0xFF
            val b = it.get(position + 2) and 0xFF
            val a = it.get(position + 3) and 0xFF
            return Color.argb(a, r, g, b)
        } ?: return null
    }

    fun getAvailable(): Boolean {
        return mappedByteBuffer != null
    }
}
