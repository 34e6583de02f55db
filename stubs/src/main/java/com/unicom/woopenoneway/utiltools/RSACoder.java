package com.unicom.woopenoneway.utiltools;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Stand-in for the Unicom Wo SDK's signature helper (not available here): a real
 * SHA1withRSA check of a Base64 signature against a Base64 X.509 public key.
 */
public class RSACoder {

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(key);
		signature.update(data);
		return signature.verify(Base64.getDecoder().decode(sign));
	}
}
