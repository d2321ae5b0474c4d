/*
 * Five user actions; getType matches the constant name ignoring case and returns Unknown for any
 * other key, null included.
 */
package app.model;

public enum UserAction {
    Unknown, ChangeRate, ProfileDetail, DisplayComments, BuyCoins;

    public static UserAction getType(String key) {
        for (UserAction a : values()) {
            if (a.name().equalsIgnoreCase(key)) {
                return a;
            }
        }
        return Unknown;
    }
}
