/*
 * Compresses a whole byte array in memory with Deflater at best compression and inflates such data
 * back. Both directions go through an 8 KB buffer into a growing ByteArrayOutputStream and produce
 * or expect the zlib format with header and checksum.
 */
package com.renvalor.commonobjects.compression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib (deflate) compression of byte arrays.
 */
public class zcompress {

    private static final int BUFFER_SIZE = 8192;

    private zcompress() {
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        try {
            deflater.setInput(data);
            deflater.finish();
            // Initial capacity guesses half the input, at least 64 bytes; the stream grows as
            // needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
            byte[] buffer = new byte[BUFFER_SIZE];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            return out.toByteArray();
        } finally {
            // Frees the native zlib memory at once, even when compression throws.
            deflater.end();
        }
    }

    public static byte[] decompress(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buffer = new byte[BUFFER_SIZE];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // No output while needing input means the data ended early; stopping here avoids
                // an endless loop, and a dictionary is never supplied, so that case fails too.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated or invalid compressed data");
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IOException("invalid compressed data", e);
        } finally {
            inflater.end();
        }
    }
}
