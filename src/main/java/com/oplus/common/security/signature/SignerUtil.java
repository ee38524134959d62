package com.oplus.common.security.signature;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature in the header of a downloaded config file: SHA256withRSA over the content,
 * against the product's public key (Base64 of the X.509 encoding).
 */
public final class SignerUtil {
    public static final SignerUtil INSTANCE = new SignerUtil();

    private SignerUtil() {
    }

    public boolean verifySignature(byte[] content, byte[] signature, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(content);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }
}
