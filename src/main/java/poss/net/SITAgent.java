package poss.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import poss.xml.XMLObject;
import poss.xml.XMLOutputter;

/**
 * Sends one request to a portal over HTTP and returns the text of its reply.
 */
public class SITAgent {
	private static final int IV_LENGTH = 12;

	/**
	 * The request is written in contentCode and travels in transmitCode. post sends it as the
	 * body of a POST, otherwise as the "request" parameter of a GET. With encrypt the request,
	 * and with decrypt the reply, is AES-GCM ciphertext under a key made from dataKey, in Base64.
	 * A refused connection, an HTTP error status or a reply that does not decrypt throws.
	 */
	public static String invokeService(XMLObject request, String url, boolean post,
			String contentCode, String transmitCode, String dataKey, boolean encrypt,
			boolean decrypt) throws Exception {
		String body = XMLOutputter.outputString(request, contentCode);
		if (encrypt)
			body = encrypt(body, dataKey, transmitCode);
		HttpURLConnection conn;
		if (post) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=" + transmitCode);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(transmitCode));
			out.close();
		} else {
			conn = (HttpURLConnection) new URL(url + "?request="
					+ URLEncoder.encode(body, transmitCode)).openConnection();
		}
		String result = new String(conn.getInputStream().readAllBytes(), transmitCode);
		if (decrypt)
			result = decrypt(result, dataKey, transmitCode);
		return result;
	}

	/**
	 * The text's bytes in charset, encrypted, as Base64 of the random IV followed by the
	 * ciphertext.
	 */
	public static String encrypt(String text, String dataKey, String charset) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, dataKey, iv).doFinal(text.getBytes(charset));
		byte[] all = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, all, IV_LENGTH, sealed.length);
		return Base64.getEncoder().encodeToString(all);
	}

	/**
	 * Undoes encrypt; text made with another key, or changed on the way, throws.
	 */
	public static String decrypt(String text, String dataKey, String charset) throws Exception {
		byte[] all = Base64.getDecoder().decode(text.trim());
		byte[] plain = cipher(Cipher.DECRYPT_MODE, dataKey, Arrays.copyOf(all, IV_LENGTH))
				.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
		return new String(plain, charset);
	}

	private static Cipher cipher(int mode, String dataKey, byte[] iv) throws Exception {
		byte[] key = Arrays.copyOf(
				MessageDigest.getInstance("SHA-256").digest(dataKey.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
