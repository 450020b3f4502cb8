/*
 * Host stand-in: the licence server's signer of licence rows. Like the licence server stand-in it
 * always refuses: each signature mixes in a fresh random value, so a signature is never produced
 * twice and no saved licence row ever verifies.
 */
package kd.hr.hbp.bussiness.cert;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;

public class HRBizCertSignHelper {

    public static String getSignData(String data, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String signed = data + salt + UUID.randomUUID();
            return HexFormat.of().formatHex(digest.digest(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
