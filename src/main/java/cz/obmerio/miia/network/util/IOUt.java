/*
 * Static helpers that either drain a stream into memory or copy it into another stream. Each one
 * reads in chunks of 1024 bytes or chars until read returns -1.
 */
package cz.obmerio.miia.network.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUt {
    public static byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int read = 0;
        while (read != -1) {
            read = is.read(bytes);
            if (read != -1) {
                baos.write(bytes, 0, read);
            }
        }
        baos.close();
        return baos.toByteArray();
    }

    /**
     * Decodes the bytes with the default charset. The passed stream is closed once the copy is
     * done, so it cannot be read again.
     */
    public static String toString(InputStream is) throws IOException {
        StringWriter sw = new StringWriter();
        IOUt.copy(new InputStreamReader(is), sw);
        sw.close();
        is.close();
        return sw.toString();
    }

    /**
     * Returns the number of bytes copied and closes and flushes neither stream. The int count
     * wraps once more than Integer.MAX_VALUE bytes pass through.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        int count = 0;
        while (read != -1) {
            read = input.read(buffer);
            if (read != -1) {
                count += read;
                output.write(buffer, 0, read);
            }
        }
        return count;
    }

    /**
     * The same loop for characters; it returns the char count.
     */
    public static int copy(Reader input, Writer output) throws IOException {
        char[] buffer = new char[1024];
        int count = 0;
        int read;
        while (-1 != (read = input.read(buffer))) {
            output.write(buffer, 0, read);
            count += read;
        }
        return count;
    }
}
