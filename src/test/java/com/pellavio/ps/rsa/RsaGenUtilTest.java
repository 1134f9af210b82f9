/*
 * Tests key generation through RsaGenUtil: each test creates a key, then opens the returned PKCS12
 * bytes with the returned password to check the stored key and its alias. The checkPfx helper
 * holds the keystore checks that all three tests share. The first test also parses the PEM
 * certificate and checks its signature, names, validity and line layout.
 */
package com.pellavio.ps.rsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pellavio.ps.rsa.dto.RsaKey;
import com.pellavio.ps.rsa.dto.RsaParam;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.Test;

public class RsaGenUtilTest {

	/**
	 * Opens the keystore with the returned password and checks that it holds one 2048-bit private
	 * key with a certificate for that same key; returns its alias for the caller to check.
	 */
	private static String checkPfx(RsaKey rsaKey) throws Exception {
		// The same password opens both the store and the key entry, so generation must protect
		// both with it.
		char[] pass = rsaKey.getPriPfxPass().toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new ByteArrayInputStream(rsaKey.getPriPfx()), pass);
		List<String> aliases = Collections.list(keyStore.aliases());
		assertEquals(1, aliases.size());
		RSAPrivateKey privateKey = (RSAPrivateKey) keyStore.getKey(aliases.get(0), pass);
		RSAPublicKey publicKey = (RSAPublicKey) keyStore.getCertificate(aliases.get(0)).getPublicKey();
		assertEquals(2048, publicKey.getModulus().bitLength());
		// Equal moduli prove that the certificate carries the public half of the stored private
		// key.
		assertEquals(publicKey.getModulus(), privateKey.getModulus());
		return aliases.get(0);
	}

	@Test
	public void merchantKeyWithPassword() throws Exception {
		RsaKey rsaKey = RsaGenUtil.genRsaKeyByMerchantInfo("M1", "T1", "secret");
		assertEquals("secret", rsaKey.getPriPfxPass());
		assertEquals("bfkey_m1@@t1", checkPfx(rsaKey));

		String pem = rsaKey.getPubCer();
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
		// Passes only if the certificate is signed by its own key, meaning it is self-signed.
		cert.verify(cert.getPublicKey());
		assertEquals("SHA256withRSA", cert.getSigAlgName());
		assertTrue(cert.getSubjectX500Principal().getName().startsWith("CN=subject,"));
		assertTrue(cert.getIssuerX500Principal().getName().startsWith("CN=RootCA,"));
		// Compared in whole seconds because X.509 times hold no milliseconds, while the returned
		// Date may.
		assertEquals(rsaKey.getPubCerExpire().getTime() / 1000, cert.getNotAfter().getTime() / 1000);
		assertEquals(DateUtils.addYears(cert.getNotBefore(), 10), cert.getNotAfter());

		// A limit of -1 keeps trailing empty strings, so a newline after the END line would fail
		// both checks below.
		String[] lines = pem.split("\n", -1);
		assertEquals("-----BEGIN CERTIFICATE-----", lines[0]);
		assertEquals("-----END CERTIFICATE-----", lines[lines.length - 1]);
		for (String line : lines) {
			assertTrue(line.length() > 0 && line.length() <= 64, line);
		}
	}

	@Test
	public void defaultsFillPasswordAndAlias() throws Exception {
		RsaKey rsaKey = RsaGenUtil.genRsaKeyByMerchantInfo("", null);
		assertTrue(rsaKey.getPriPfxPass().matches("[A-Za-z0-9]{8}"), rsaKey.getPriPfxPass());
		String alias = checkPfx(rsaKey);
		// Missing ids are filled with six lowercase letters or digits plus thirteen digits each,
		// e.g. bfkey_a1b2c30000000000000@@….
		assertTrue(alias.matches("bfkey_[a-z0-9]{6}\\d{13}@@[a-z0-9]{6}\\d{13}"), alias);
	}

	@Test
	public void genRsaKeyKeepsCallersParam() throws Exception {
		RsaParam rsaParam = new RsaParam();
		rsaParam.setAlias("Own-Alias");
		rsaParam.setPassword("own-pass");
		RsaKey rsaKey = RsaGenUtil.genRsaKey(rsaParam);
		assertEquals("own-pass", rsaKey.getPriPfxPass());
		// The caller's alias is stored lowercased, as with "M1" giving "bfkey_m1@@t1".
		assertEquals("own-alias", checkPfx(rsaKey));
	}
}
