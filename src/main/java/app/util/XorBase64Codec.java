/*
 * Reversibly scrambles text by XOR-ing its bytes with a key and Base64-encoding the result;
 * decodeWithKey undoes it by Base64-decoding and applying the same XOR. encode and decode fix the
 * key to DATA_KEY, and text must be decoded with the key it was encoded with.
 */
package app.util;

import android.util.Base64;

public class XorBase64Codec {

    // the app's own key for the data it stores (text columns of the local database)
    private static final String DATA_KEY = "html5learn";

    public static String encode(String text){
        return encodeWithKey(text, DATA_KEY);
    }
    
    public static String encodeWithKey(String text, String key){
        String result = text;
        // Input that StringUtils.isEmpty treats as empty comes back unchanged, not encoded.
        if (!StringUtils.isEmpty(text)) {
            byte[] secret = text.getBytes();
            int secretLenght = secret.length;
            byte[] key1 = key.getBytes();
            int keyLengthMinusOne = key1.length - 1;

            byte[] encodedBytes = new byte[secretLenght];
            for (int i = 0; i < secretLenght; i++) {
                int encodedByte = secret[i] ^ key1[i % keyLengthMinusOne];
                encodedBytes[i] = (byte) encodedByte;
            }

            // Base64.DEFAULT wraps the output with line breaks, and decodeWithKey reads it back
            // with the same flag.
            String encodedKey = new String(Base64.encode(encodedBytes, Base64.DEFAULT));

            result = encodedKey;
        }

        return result;
    }
    
    public static String decode(String encoded){
        return decodeWithKey(encoded, DATA_KEY);
    }
    
    public static String decodeWithKey(String encoded, String key){
        String result = encoded;

        // Empty input by StringUtils.isEmpty is returned as is, mirroring encodeWithKey.
        if (!StringUtils.isEmpty(encoded)) 
        {
            byte[] encodedKey = Base64.decode(encoded, Base64.DEFAULT);
            int lenghtEncodedKey = encodedKey.length;

            byte[] key2 = key.getBytes();
            int key2LenghtMinusOne = key2.length - 1;

            byte[] decodedBytes = new byte[lenghtEncodedKey];
            for (int i = 0; i < lenghtEncodedKey; i++) {
                // XOR is its own inverse, so taking the key byte for each position the same way as
                // encodeWithKey restores the original bytes.
                int decodedByte = encodedKey[i] ^ key2[i % key2LenghtMinusOne];
                decodedBytes[i] = (byte) decodedByte;
            }

            String decodedKey = new String(decodedBytes);
            result = decodedKey;
        }

        return result;
    }
}
