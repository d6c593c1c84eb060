/*
 * Tests whether data starts with the PAG signature bytes, for a file path, a ByteBuffer or an
 * InputStream. Each method reads pagSignature.length bytes into a new array and compares it with
 * the signature using Arrays.equals.
 */
package com.jalnoren.utils.imageloader.glide.pag;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 文件校验类
 */
class PagSignatureChecker {

    /**
     * PagFileDecoder compares file headers against this same array.
     */
    static final byte[] pagSignature = {0x50, 0x41, 0x47};

    /**
     * 从文件头部检测是否是pag格式
     *
     * @param filePath 文件路径
     * @return true 是pag文件
     */
    static boolean isPagFile(String filePath) {
        try (FileInputStream stream = new FileInputStream(filePath)) {
            byte[] readPagSignature = new byte[pagSignature.length];
            stream.read(readPagSignature);

            return Arrays.equals(pagSignature, readPagSignature);
        } catch (IOException e) {
            // A missing or unreadable file counts as not PAG instead of throwing.
            return false;
        }
    }

    /**
     * 从缓存获取是否pag文件
     *
     * @param source 数据源
     * @return true pag文件
     * @throws IOException 流读取异常
     */
    static boolean isPagBuffer(ByteBuffer source) throws IOException {
        ((Buffer) source).rewind();
        byte[] readPagSignature = new byte[pagSignature.length];
        // The rewind above means the read starts at position zero whatever the caller's position
        // was. A buffer shorter than the signature makes get throw BufferUnderflowException.
        source.get(readPagSignature);
        ((Buffer) source).rewind();

        // The buffer was rewound again before this, so decoders that read it next start from the
        // beginning.
        return Arrays.equals(readPagSignature, pagSignature);
    }

    /**
     * 从流中获取是否pag文件
     *
     * @param is 数据源
     * @return true Pag文件
     * @throws IOException 流读取异常
     */
    static boolean isPagStream(InputStream is) throws IOException {
        // Sized to the signature, so only the leading bytes are compared.
        byte[] readPagSignature = new byte[pagSignature.length];
        BufferedInputStream bis = new BufferedInputStream(is);
        bis.mark(pagSignature.length);
        is.read(readPagSignature);
        is.reset();

        return Arrays.equals(readPagSignature, pagSignature);
    }
}
