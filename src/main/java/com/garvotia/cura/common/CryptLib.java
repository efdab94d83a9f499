package com.garvotia.cura.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encryption of the app. Each scope (server exchange, local storage, server-config QR code)
 * has its own pass phrase. A pass phrase gives the AES-256 key as SHA-256 of its UTF-8 bytes and
 * the CBC IV as MD5 of the same bytes. Text is encrypted as UTF-8 with AES/CBC/PKCS5Padding and
 * written as standard Base64 (with padding, no line breaks). The IV is fixed per scope, so the same
 * text always gives the same cipher text, which lets stored values be compared in encrypted form.
 * Null or empty input gives "", and text that cannot be decrypted gives "".
 * Obtain the instance through CryptHelper.getCryptLibObj().
 */
public class CryptLib {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final Scope server;
	private final Scope local;
	private final Scope serverConfig;

	CryptLib(String serverPassPhrase, String localPassPhrase, String serverConfigPassPhrase) {
		server = new Scope(serverPassPhrase);
		local = new Scope(localPassPhrase);
		serverConfig = new Scope(serverConfigPassPhrase);
	}

	/** Encrypts text sent to the server (passwords, PINs, names, file contents). */
	public String encrypt(String plainText) {
		return server.encrypt(plainText);
	}

	/** Decrypts text the server sends in encrypted form. */
	public String decrypt(String cipherText) {
		return server.decrypt(cipherText);
	}

	/** Encrypts what the app keeps on the device (login cache). */
	public String encryptLocal(String plainText) {
		return local.encrypt(plainText);
	}

	public String decryptLocal(String cipherText) {
		return local.decrypt(cipherText);
	}

	/** Decrypts the payload of a scanned server-configuration QR code. */
	public String decrypt3(String cipherText) {
		return serverConfig.decrypt(cipherText);
	}

	private static final class Scope {
		private final SecretKeySpec key;
		private final IvParameterSpec iv;

		Scope(String passPhrase) {
			try {
				byte[] phrase = passPhrase.getBytes(StandardCharsets.UTF_8);
				key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(phrase), "AES");
				iv = new IvParameterSpec(MessageDigest.getInstance("MD5").digest(phrase));
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		}

		String encrypt(String plainText) {
			if (plainText == null || plainText.isEmpty()) {
				return "";
			}
			try {
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.ENCRYPT_MODE, key, iv);
				byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
				return Base64.encodeToString(encrypted, Base64.NO_WRAP);
			} catch (Exception ex) {
				return "";
			}
		}

		String decrypt(String cipherText) {
			if (cipherText == null || cipherText.trim().isEmpty()) {
				return "";
			}
			try {
				Cipher cipher = Cipher.getInstance(TRANSFORMATION);
				cipher.init(Cipher.DECRYPT_MODE, key, iv);
				byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
				return new String(decrypted, StandardCharsets.UTF_8);
			} catch (Exception ex) {
				return "";
			}
		}
	}
}
