/*
 * Generates a 2048-bit RSA key pair, puts its public key in an X.509 v3 certificate signed by its
 * own private key and valid for ten years, and returns it as PEM text. The private key and
 * certificate come back as an in-memory PKCS#12 keystore with its password. The merchant-info
 * overloads fill in a missing id or password, build the keystore alias and call genRsaKey. Any
 * caught checked exception is logged and gives a null result, so callers must check for null.
 */
package com.pellavio.ps.rsa;

import com.pellavio.ps.lang.codec.Base64Util;
import com.pellavio.ps.lang.string.StringUtil;
import com.pellavio.ps.rsa.dto.RsaKey;
import com.pellavio.ps.rsa.dto.RsaParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public final class RsaGenUtil {

	final static Log log = LogFactory.getLog(RsaGenUtil.class);
	
	/**
	 * Passes a null password, so a password from StringUtil.randomString(8) is generated.
	 */
	public static RsaKey genRsaKeyByMerchantInfo(String merchantId, String terminalId) {
		return genRsaKeyByMerchantInfo(merchantId, terminalId, null);
	}
	
	public static RsaKey genRsaKeyByMerchantInfo(String merchantId, String terminalId, String password) {
		RsaParam rsaParam = new RsaParam();
		
		// A null or empty id becomes StringUtil.randomString(6) followed by the current epoch
		// milliseconds.
		if(StringUtils.isEmpty(merchantId)){
			merchantId = StringUtil.randomString(6) + System.currentTimeMillis();
		}
		if(StringUtils.isEmpty(terminalId)){
			terminalId = StringUtil.randomString(6) + System.currentTimeMillis();
		}
		// Alias format is bfkey_<merchantId>@@<terminalId>. For example, merchant M01 and terminal
		// T9 give bfkey_M01@@T9, the entry name inside the PKCS#12 store.
		rsaParam.setAlias("bfkey_" + merchantId + "@@" + terminalId);
		if(StringUtils.isEmpty(password)){
			password = StringUtil.randomString(8);
		}
		// This one password protects both the key entry and the keystore file, and it is returned
		// in priPfxPass.
		rsaParam.setPassword(password);
	
		return genRsaKey(rsaParam);
	}
	
	/**
	 * rsaParam and its password must be non-null, because the NullPointerException from
	 * getPassword().toCharArray() is not among the caught exceptions.
	 */
	public static RsaKey genRsaKey(RsaParam rsaParam) {
		try {
			RsaKey rsaKey = new RsaKey();
			
			//密钥对
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RsaConst.KEY_ALGORITHM);
	        // 随机数
	        SecureRandom tRandom = new SecureRandom();
	        // 密钥长度
	        keyPairGen.initialize(RsaConst.KEY_SIZE, tRandom);
			KeyPair keyPair = keyPairGen.generateKeyPair();
			
			//证书有效时间
			Date firstDate = new Date();
			// The expiry is computed once and reused as the certificate's end date, so
			// pubCerExpire equals notAfter, ten years after firstDate.
			rsaKey.setPubCerExpire(DateUtils.addYears(firstDate, 10));
			
			X509CertInfo info = new X509CertInfo();
			info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));  
			// Masking with 0x7fffffff clears the sign bit, so the serial lies in 0..2147483647 and
			// is never negative.
			info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber((new Random()).nextInt() & 0x7fffffff));
			info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get(RsaConst.CER_ALGORITHM)));  

	        X500Name subjectName = new X500Name("CN=subject,OU=ExampleOrg,O=ExampleOrg,L=Shanghai,ST=Shanghai,C=CN");
			info.set(X509CertInfo.SUBJECT, subjectName);  
			info.set(X509CertInfo.KEY, new CertificateX509Key(keyPair.getPublic())); 
			
		    info.set(X509CertInfo.VALIDITY, new CertificateValidity(firstDate, rsaKey.getPubCerExpire()));  
		    X500Name issuerName = new X500Name("CN=RootCA,OU=ExampleOrg,O=ExampleOrg,L=Shanghai,ST=Shanghai,C=CN");
			info.set(X509CertInfo.ISSUER, issuerName);
			
			X509CertImpl cert = new X509CertImpl(info);
			// Signing with the pair's own private key lets the certificate verify against the
			// public key it contains.
			cert.sign(keyPair.getPrivate(), RsaConst.CER_ALGORITHM);
			
			//公钥证书
			String cerText = Base64Util.encode(cert.getEncoded());
			// The Base64 DER text goes through splitConcatString with width 64 and a newline
			// separator, then is wrapped in PEM markers.
			rsaKey.setPubCer("-----BEGIN CERTIFICATE-----\n"+StringUtil.splitConcatString(cerText, 64, "\n")+"-----END CERTIFICATE-----");
			//私钥证书
			char[] passChars = rsaParam.getPassword().toCharArray();
			KeyStore tKStore = KeyStore.getInstance(RsaConst.KEY_PKCS12);
			// Loading with a null stream creates an empty keystore; without it, setKeyEntry throws
			// KeyStoreException.
			tKStore.load(null, null);
			tKStore.setKeyEntry(rsaParam.getAlias(), keyPair.getPrivate(), passChars, new Certificate[] { cert });
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			tKStore.store(bos, passChars);
			rsaKey.setPriPfx(bos.toByteArray());
			rsaKey.setPriPfxPass(rsaParam.getPassword());
			
			return rsaKey;
		}catch (NoSuchAlgorithmException e) {
			log.error("秘钥生成失败，不存在的算法",e);
		}catch (IOException e) {
			log.error("秘钥生成失败，IO操作异常",e);
		}catch (CertificateException e) {
			log.error("秘钥生成失败，Certificate生成异常",e);
		}catch (KeyStoreException e) {
			log.error("秘钥生成失败，私钥生成异常",e);
		}catch (InvalidKeyException e) {
			log.error("秘钥生成失败，无效的私钥",e);
		}catch (NoSuchProviderException e) {
			log.error("秘钥生成失败，无效的私钥Provider",e);
		}catch (SignatureException e) {
			log.error("秘钥生成失败，签名失败",e);
		}
		
		// Reached only after one of the caught exceptions has been logged.
		return null;
	}
	
}
