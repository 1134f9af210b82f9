package com.pellavio.ps.rsa;

public final class RsaConst {
	
	public final static String ENCODE = "UTF-8";
	
	public final static String KEY_X509 = "X509";
	public final static String KEY_PKCS12 ="PKCS12";
	public final static String KEY_ALGORITHM = "RSA";
	public final static String CER_ALGORITHM = "SHA256WithRSA";
	
	public final static String RSA_CHIPER = "RSA/ECB/PKCS1Padding";
	
	public final static int KEY_SIZE = 2048;
	/**
	 * PKCS#1 v1.5 padding takes 11 bytes, so one block holds 2048/8 - 11 = 245 bytes of plaintext
	 * and decrypts 256 bytes.
	 */
	public final static int ENCRYPT_KEYSIZE = KEY_SIZE/8 - 11;
	public final static int DECRYPT_KEYSIZE = KEY_SIZE/8;
	
}
