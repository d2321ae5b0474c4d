/*
 * Names three authentication screens, each with a lowercase key that getType maps back to its
 * screen.
 */
package app.model;

public enum AuthScreen {
    Login("login"),
    Register("register"),
    ForgotPassword("forgotpassword");

    private final String key;

    AuthScreen(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Matching ignores case, so "LOGIN" finds Login; any key that matches nothing, null included,
     * falls back to Login.
     */
    public static AuthScreen getType(String key) {
        for (AuthScreen s : values()) {
            if (s.getKey().equalsIgnoreCase(key)) {
                return s;
            }
        }
        return Login;
    }
}
