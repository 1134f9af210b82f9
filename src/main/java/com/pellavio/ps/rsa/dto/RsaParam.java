package com.pellavio.ps.rsa.dto;

/**
 * Holds the input of one generation: the keystore alias of the private key and the password
 * that protects it.
 */
public class RsaParam {

	/**
	 * The keystore returns this alias lowercased, so Own-Alias reads back as own-alias.
	 */
	private String alias;
	private String password;
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
