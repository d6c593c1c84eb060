// Stand-in for SVGAPlayer's generated protobuf message com.opensource.svgaplayer.proto.MovieEntity
// (Wire is not on the class path). ADAPTER.decode reads the protobuf wire format for field 1
// (version) and field 2 (params: viewBoxWidth, viewBoxHeight, fps, frames); images, sprites and
// audios are skipped, and the raw bytes are kept so encode gives them back unchanged.
package com.opensource.svgaplayer.proto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the message by hand with a position-and-end Reader, so params is parsed from a sub-range
 * of the same array. When field 2 is absent, params holds MovieParams(0, 0, 20, 0) instead of the
 * null that the Wire-generated message leaves for a missing message field.
 */
public final class MovieEntity {
    public static final Adapter ADAPTER = new Adapter();

    public final String version;
    public final MovieParams params;
    private final byte[] raw;

    public MovieEntity(String version, MovieParams params, byte[] raw) {
        this.version = version;
        this.params = params;
        this.raw = raw;
    }

    public static final class Adapter {
        private Adapter() {
        }

        public MovieEntity decode(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return decode(out.toByteArray());
        }

        public MovieEntity decode(byte[] bytes) throws IOException {
            Reader reader = new Reader(bytes, 0, bytes.length);
            String version = "";
            MovieParams params = new MovieParams(0f, 0f, 20, 0);
            while (reader.hasMore()) {
                long tag = reader.varint();
                int field = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                if (field == 1 && wireType == 2) {
                    int length = (int) reader.varint();
                    version = new String(bytes, reader.take(length), length, StandardCharsets.UTF_8);
                } else if (field == 2 && wireType == 2) {
                    int length = (int) reader.varint();
                    params = decodeParams(new Reader(bytes, reader.take(length), length));
                } else {
                    reader.skip(wireType);
                }
            }
            return new MovieEntity(version, params, bytes.clone());
        }

        private MovieParams decodeParams(Reader reader) throws IOException {
            float width = 0f;
            float height = 0f;
            int fps = 20;
            int frames = 0;
            while (reader.hasMore()) {
                long tag = reader.varint();
                int field = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                if (field == 1 && wireType == 5) width = Float.intBitsToFloat(reader.fixed32());
                else if (field == 2 && wireType == 5) height = Float.intBitsToFloat(reader.fixed32());
                else if (field == 3 && wireType == 0) fps = (int) reader.varint();
                else if (field == 4 && wireType == 0) frames = (int) reader.varint();
                else reader.skip(wireType);
            }
            return new MovieParams(width, height, fps, frames);
        }

        public byte[] encode(MovieEntity entity) {
            return entity.raw.clone();
        }
    }

    private static final class Reader {
        private final byte[] bytes;
        private int pos;
        private final int end;

        Reader(byte[] bytes, int offset, int length) {
            this.bytes = bytes;
            this.pos = offset;
            this.end = offset + length;
        }

        boolean hasMore() {
            return pos < end;
        }

        private byte next() throws IOException {
            if (pos >= end) throw new IOException("truncated protobuf data");
            return bytes[pos++];
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                byte b = next();
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) return result;
            }
            throw new IOException("malformed varint");
        }

        int fixed32() throws IOException {
            return (next() & 0xff) | (next() & 0xff) << 8 | (next() & 0xff) << 16 | (next() & 0xff) << 24;
        }

        /** Returns the start of the next length bytes and moves past them. */
        int take(int length) throws IOException {
            if (length < 0 || pos + length > end) throw new IOException("truncated protobuf data");
            int start = pos;
            pos += length;
            return start;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0: varint(); break;
                case 1: take(8); break;
                case 2: take((int) varint()); break;
                case 5: take(4); break;
                default: throw new IOException("unsupported wire type " + wireType);
            }
        }
    }
}
