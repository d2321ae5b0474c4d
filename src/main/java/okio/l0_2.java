/*
 * Exposes stream adapters as static methods, each forwarding its arguments unchanged to one static
 * method of n0_2 or m0_2 and returning that result.
 */
package okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/*
 * Static entry points delegating to n0_2 and m0_2
 */
public final class l0_2 {
    public static final y0_2 a() {
        return n0_2.a();
    }

    /**
     * Takes a y0_2 and returns the d_2 that n0_2.b builds around it.
     */
    public static final d_2 b(y0_2 target) {
        return n0_2.b(target);
    }

    /**
     * Takes an a1_2 and returns the e_2 that n0_2.c builds around it.
     */
    public static final e_2 c(a1_2 origin) {
        return n0_2.c(origin);
    }

    /**
     * Returns the boolean that m0_2.b gives for this AssertionError.
     */
    public static final boolean d(AssertionError e) {
        return m0_2.b(e);
    }

    /**
     * The File, OutputStream and Socket forms all return a y0_2; only the Socket form declares
     * IOException.
     */
    public static final y0_2 e(File file, boolean flag) {
        return m0_2.c(file, flag);
    }

    public static final y0_2 f(OutputStream stream) {
        return m0_2.d(stream);
    }

    public static final y0_2 g(Socket socket) throws IOException {
        return m0_2.e(socket);
    }

    /**
     * Not final, unlike its neighbours; it passes the int and Object arguments through to m0_2.f
     * as they are.
     */
    public static y0_2 h(File file, boolean flag, int mask, Object extra) {
        return m0_2.f(file, flag, mask, extra);
    }

    /**
     * Mirrors the y0_2 factories above for File, InputStream and Socket, but these return an a1_2.
     */
    public static final a1_2 i(File file) {
        return m0_2.g(file);
    }

    public static final a1_2 j(InputStream stream) {
        return m0_2.h(stream);
    }

    public static final a1_2 k(Socket socket) throws IOException {
        return m0_2.i(socket);
    }
}
