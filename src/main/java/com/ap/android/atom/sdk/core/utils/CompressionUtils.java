/*
 * Inflates zlib data in 1024-byte steps into an output stream that starts at the input's size and
 * grows as needed.
 */
package com.ap.android.atom.sdk.core.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class CompressionUtils {

    /**
     * Inflates zlib data.
     */
    public static byte[] decompress(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            // A step that yields nothing while the inflater still wants input or a dictionary
            // means the stream ended early; without this check the loop would never end.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("truncated data");
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }
}
