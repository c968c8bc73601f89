/*
 * Wraps DES in CBC mode with PKCS5 padding and carries ciphertext as Base64 text through
 * BASE64Custom. Every constructor ends in initCiphers, which builds one encrypting and one
 * decrypting Cipher from the same key and IV, so encrypt and decrypt work only after construction
 * succeeded. The string overloads delegate to the byte-array ones, and encrypt(String) encodes
 * with the platform default charset.
 */
package com.welsavel.qsm.app.core.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesSecurity {
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private BASE64Custom base64;

	private String key = "CHANGEME";
	private String iv = "CHANGEME";

	public DesSecurity() throws Exception {
		if ("CHANGEME" == null)
			throw new NullPointerException("Parameter is null!");
		initCiphers(("CHANGEME").getBytes(), key.getBytes());
	}

	private void initCiphers(byte[] secretKeyData, byte[] ivData)
			throws Exception {
		// DESKeySpec uses the first 8 bytes of the key data and throws if fewer are supplied.
		DESKeySpec desKeySpec = new DESKeySpec(secretKeyData);
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
		// DES in CBC mode needs an 8-byte IV; any other length makes Cipher.init throw.
		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
		this.encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		this.decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
		this.encryptCipher.init(1, secretKey, ivParameterSpec);
		this.decryptCipher.init(2, secretKey, ivParameterSpec);
		this.base64 = new BASE64Custom();
	}

	public byte[] decrypt(String secretKeyString) throws Exception {
		// doFinal returns the cipher to its initialized state, so the same instance serves
		// repeated messages; a wrong key or damaged input fails the padding check and throws.
		return this.decryptCipher.doFinal(BASE64Custom
				.decode(secretKeyString));
	}

	public String encrypt(byte[] hostInfo) throws Exception {
		return BASE64Custom.encode(this.encryptCipher.doFinal(hostInfo));
	}

	public String decrypt(String secretKeyString, String decodeCharset)
			throws Exception {
		return new String(decrypt(secretKeyString), decodeCharset);
	}

	public String encrypt(String hostInfo) throws Exception {
		return encrypt(hostInfo.getBytes());
	}

	public DesSecurity(String ipMac) throws Exception {
		try {
			if (ipMac == null) {
				throw new NullPointerException("Parameter is null!");
			}

			// Brackets, commas and spaces are removed, so list-style text such as "[a, b]" becomes
			// "ab" before it is sized into key data.
			ipMac = ipMac.replace("[", "");
			ipMac = ipMac.replace("]", "");
			ipMac = ipMac.replace(",", "");
			ipMac = ipMac.replace(" ", "");

			// Shorter input is right-padded with '0' to 24 characters, e.g. 10 characters gain
			// fourteen zeros.
			if (ipMac.length() < 24) {
				do {
					if (ipMac.length() >= 24) {
						break;
					}
					ipMac = ipMac + "0";

				} while (ipMac.length() != 24);
			}

			else if (ipMac.length() > 24) {
				ipMac = ipMac.substring(0, 23);
			}

			initCiphers(ipMac.getBytes(), key.getBytes());

		} catch (Exception e) {
			throw e;
		}

	}

	public DesSecurity(String secretKey, String decodeCharset) throws Exception {
		if (secretKey == null)
			throw new NullPointerException("Parameter is null!");
		initCiphers(secretKey.getBytes(), decodeCharset.getBytes());
	}

	public DesSecurity(String secretKey, byte[] iv) throws Exception {
		if (secretKey == null)
			throw new NullPointerException("Parameter is null!");
		initCiphers(secretKey.getBytes(), iv);
	}
}
