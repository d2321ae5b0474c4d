/*
 * Deprecated logging contract: report an error message and expose a numeric log level.
 */
package analytics;

@Deprecated
public interface Logger {
    @Deprecated
    void error(String message);

    @Deprecated
    int getLogLevel();
}
