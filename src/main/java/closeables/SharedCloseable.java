/*
 * A no-op Closeable: getInstance ignores both arguments and always returns the one shared
 * instance, and close does nothing, so closing it repeatedly is harmless.
 */
package closeables;

import java.io.Closeable;

public final class SharedCloseable implements Closeable {
    private static final SharedCloseable sharedInstance = new SharedCloseable(false, null);

    public static SharedCloseable getInstance(boolean z, Object options) {
        return SharedCloseable.sharedInstance;
    }

    private SharedCloseable(boolean z, Object marker) {

    }

    @Override
    public final void close() {
    }
}
