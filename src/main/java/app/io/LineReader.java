package app.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads '\n'-terminated lines from a stream, dropping a '\r' that directly precedes the '\n'.
 * readLine and close lock on the stream, so they never run at the same time.
 */
class LineReader implements Closeable {

    private final InputStream stream;

    private final Charset charset;

    /** Buffered data is stored in {@code buffer[pos .. limit]} */
    private byte[] buffer;

    /** Current buffer position */
    private int pos;

    /** Current buffer limit */
    private int limit;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Any charset other than US-ASCII is rejected, even a valid one.
        if (!(charset.equals(Charset.forName("US-ASCII")))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * Reads data to line breaker and returns them as String.
     *
     * @return A String without the line break
     * @throws IOException if the reader is closed or the end of the stream is reached
     */
    public String readLine() throws IOException {
        // Locks on the stream rather than on this reader, so close() waits for a readLine in
        // progress.
        synchronized (stream) {

            if (buffer == null)
                throw new IOException("LineReader is closed");

            // Refills only once the buffer is used up. At end of stream fill throws EOFException,
            // so this method never returns null.
            if (pos >= limit) {
                fill();
            }

            for (int end = pos; end != limit; end++) {
                if (buffer[end] == '\n') {
                    String res;
                    // "ab\r\n" in one buffer gives "ab". The '\r' is checked only when it lies in
                    // the same buffer just before the '\n'.
                    int lineEnd = (end != pos && buffer[end - 1] == '\r') ? end - 1 : end;
                    res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = end + 1;
                    return res;
                }
            }

            // The line continues past the buffer, so its bytes gather in out across refills. The
            // extra 80 bytes leave room for the next chunk.
            ByteArrayOutputStream out = new ByteArrayOutputStream(limit - pos + 80) {
                @Override public String toString() {
                    // Bytes in out always end before the '\n', so a '\r' left by an earlier refill
                    // is dropped here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buffer, pos, limit - pos);
                // If fill throws, limit stays -1, so the next call refills rather than rereading
                // bytes already copied into out. Those bytes are not returned.
                limit = -1;
                fill();

                for (int end = pos; end != limit; end++) {
                    if (buffer[end] == '\n') {
                        // A '\n' at the start of the new buffer ends the line with nothing more to
                        // copy.
                        if (end != pos) {
                            out.write(buffer, pos, end - pos);
                        }
                        pos = end + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    /**
     * Read bytes to buffer when buffer is consumed
     *
     * @throws IOException {@link EOFException} when the end of the stream is reached
     */
    private void fill() throws IOException {
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1)
            throw new EOFException();
        pos = 0;
        limit = result;
    }
}
