/*
 * Holds one generated key set: the PKCS#12 keystore bytes with their password, and the PEM
 * certificate text with its expiry date.
 */
package com.pellavio.ps.rsa.dto;

import java.util.Date;

public class RsaKey {

	/**
	 * The getter and setter pass this same array reference through without copying it.
	 */
	private byte[] priPfx;
	private String priPfxPass;
	
	private String pubCer;
	private Date pubCerExpire;
	
	public byte[] getPriPfx() {
		return priPfx;
	}

	public void setPriPfx(byte[] priPfx) {
		this.priPfx = priPfx;
	}

	public String getPriPfxPass() {
		return priPfxPass;
	}

	public void setPriPfxPass(String priPfxPass) {
		this.priPfxPass = priPfxPass;
	}

	public String getPubCer() {
		return pubCer;
	}

	public void setPubCer(String pubCer) {
		this.pubCer = pubCer;
	}

	public Date getPubCerExpire() {
		return pubCerExpire;
	}

	public void setPubCerExpire(Date pubCerExpire) {
		this.pubCerExpire = pubCerExpire;
	}
}
