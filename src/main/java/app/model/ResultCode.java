/*
 * Maps response outcomes to int codes.
 */
package app.model;

public enum ResultCode {
    WRONG(-1),
    RESULT_OK(200),
    ERROR(400),
    EMPTY_DATA(401),
    NO_ANSWER(402);

    private final int errorCode;

    ResultCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * This overloads the implicit valueOf(String) that every enum has, so a String argument still
     * resolves by constant name. An unmatched int such as 500 returns WRONG, whose code is -1.
     */
    public static ResultCode valueOf(int errorCode) {
        for (ResultCode resultCode : values()) {
            if (resultCode.getErrorCode() == errorCode) {
                return resultCode;
            }
        }
        return WRONG;
    }
}
