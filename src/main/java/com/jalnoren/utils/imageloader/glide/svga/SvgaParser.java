/*
 * Helpers for SVGA data stored as a zlib stream that MovieEntity.ADAPTER decodes. parseMovie and
 * parseVideoEntity both buffer the whole input, inflate it with decompress and decode the result.
 * parseVideoEntity also prepares an SVGACache directory for the given key and builds an
 * SVGAVideoEntity. isSvgaStream, isSvgaFile and isZlibHeader sniff the first two bytes for the
 * zlib header, and compress is the deflating counterpart of decompress.
 */
package com.jalnoren.utils.imageloader.glide.svga;

import com.jalnoren.utils.FileUtils;
import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

class SvgaParser {

    /**
     * Unlike parseMovie, exceptions from reading or decoding propagate to the caller. It returns
     * null only when inflation fails.
     */
    static SVGAVideoEntity parseVideoEntity(InputStream is, String key, int width,
                                            int height) throws IOException {

        long currentTimeMillis = System.currentTimeMillis();

        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            IOUtil.copy(is, outputStream);
            byte[] svgaByteArray = outputStream.toByteArray();
            byte[] inflate = decompress(svgaByteArray);
            if (inflate == null) return null;
            MovieEntity movieEntity = MovieEntity.ADAPTER.decode(inflate);
            SVGACache instance = SVGACache.INSTANCE;
            String cacheKey = instance.buildCacheKey(key);
            File cacheDir = instance.buildCacheDir(cacheKey);
            FileUtils.createOrExistsDir(cacheDir);
            return new SVGAVideoEntity(movieEntity, cacheDir, width, height, false);
        } finally {
            // Runs on every exit path, so the elapsed milliseconds are logged even when parsing
            // throws.
            long diffTime = System.currentTimeMillis() - currentTimeMillis;
            KidsLogUtil.e(KidsLogTag.ImageLoad, "parseSvga#time = %s", diffTime);
        }
    }

    /**
     * Any exception during copy, inflate or decode is caught, so a caller sees null rather than an
     * exception. The finally block still logs the time.
     */
    static MovieEntity parseMovie(InputStream is) throws IOException {
        long currentTimeMillis = System.currentTimeMillis();

        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            IOUtil.copy(is, byteArrayOutputStream);
            byte[] svgaByteArray = byteArrayOutputStream.toByteArray();
            byte[] inflate = decompress(svgaByteArray);
            // decompress returns null only when inflation threw, and that null is passed on.
            if (inflate == null) return null;
            return MovieEntity.ADAPTER.decode(inflate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long diffTime = System.currentTimeMillis() - currentTimeMillis;
            KidsLogUtil.e(
                    KidsLogTag.ImageLoad,
                    "parseSvga#time = %s",
                    diffTime
            );
        }
        return null;
    }

    static boolean isSvgaStream(InputStream is) {
        try {
            // Wrapping in a BufferedInputStream with a 2-byte buffer gives mark support to a
            // stream that lacks it.
            InputStream bfis = is.markSupported() ? is : new BufferedInputStream(is, 2);
            bfis.mark(2); // 标记当前位置，只允许读取两个字节

            byte[] header = new byte[2];
            bfis.read(header); // 读取文件头

            // For a stream that supports mark, reset returns it to where it was, so a decoder that
            // runs afterwards still sees the header bytes.
            bfis.reset(); // 重置流到最开始

            return isZlibHeader(header); // 检查是否是zlib文件头
        } catch (IOException e) {
            return false; // 发生异常时，不是zlib格式
        }
    }

    static boolean isSvgaFile(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            byte[] header = new byte[2];
            // If the file is shorter than two bytes, the unread slots stay 0 and the check below
            // fails.
            fis.read(header); // 读取文件头
            // Byte 0 is the low byte. The bytes 0x78, 0x9C give 0x78 | (0x9C << 8) = 0x9C78.
            int headerShort = (header[0] & 0xFF) | ((header[1] & 0xFF) << 8);
            return headerShort == 0x9C78; // 检查是否是zlib文件头
        } catch (Exception e) {
            return false; // 发生异常时，不是zlib格式
        }
    }

    // 判断是否是zlib文件头
    static boolean isZlibHeader(byte[] header) {
        // Expects at least two bytes; a shorter array throws ArrayIndexOutOfBoundsException here.
        // The bytes 0x78, 0x9C combine to 0x9C78.
        int headerShort = (header[0] & 0xFF) | ((header[1] & 0xFF) << 8);
        return headerShort == 0x9C78; // 检查是否是zlib文件头
    }

    // 压缩操作
    static byte[] compress(byte[] data) {
        // A default Deflater writes a zlib wrapper, whose header at the default level is 0x78,
        // 0x9C, the value the header checks look for.
        Deflater deflater = new Deflater(); // 创建 Deflater 实例
        deflater.setInput(data); // 设置输入数据
        deflater.finish(); // 完成输入

        byte[] buffer = new byte[8192]; // 缓冲区
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            int count;
            // After finish(), deflate keeps filling the 8192-byte buffer and returns 0 once all
            // compressed output has been produced.
            while ((count = deflater.deflate(buffer)) > 0) { // 读取压缩数据
                baos.write(buffer, 0, count); // 写入输出流
            }
            deflater.end(); // 结束压缩

            byte[] zlibByteArray = baos.toByteArray();
            boolean zlibHeader = isZlibHeader(data);
            boolean zlibHeader1 = isZlibHeader(zlibByteArray);
            return zlibByteArray; // 直接返回 zlib 压缩数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null; // 返回 null 以表示压缩失败
    }

    // 解压缩操作
    static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater(); // 创建 Inflater 实例
        inflater.setInput(data, 0, data.length); // 设置输入数据
        byte[] buffer = new byte[8192]; // 缓冲区
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            int count;
            // The loop stops as soon as inflate produces no bytes. The bytes gathered up to then
            // are returned.
            while ((count = inflater.inflate(buffer)) > 0) { // 读取解压数据
                baos.write(buffer, 0, count); // 写入输出流
            }
            return baos.toByteArray(); // 返回解压后的数据
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // end() frees the Inflater's native memory on both the success and the failure path.
            inflater.end();
        }
        return null; // 返回 null 以表示解压失败
    }
}
