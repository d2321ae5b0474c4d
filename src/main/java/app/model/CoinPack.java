/*
 * Coin packs, each pairing a string key with a coin amount; for every real pack the amount equals
 * the number in its key.
 */
package app.model;

public enum CoinPack {
    /**
     * Unknown is the only pack with a negative amount, -1.
     */
    Unknown("unknown", -1),
    Coins_5000("buy_coins_5000", 5000),
    Coins_10000("buy_coins_10000", 10000),
    Coins_20000("buy_coins_20000", 20000),
    Coins_50000("buy_coins_50000", 50000),
    Coins_99999("buy_coins_99999", 99999),
    Coins_999999("buy_coins_999999", 999999);

    private final String key;
    private final int value;

    CoinPack(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public int getValue() {
        return this.value;
    }
}
