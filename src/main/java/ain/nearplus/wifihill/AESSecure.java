package ain.nearplus.wifihill;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AP 비밀번호를 서버로 보내기 전에 AES로 암호화하고, 서버에서 받은 값을 복호화합니다.
 * 키는 AP의 BSSID에서 만들고, 암호문은 URL에 그대로 넣을 수 있도록 16진수 문자열입니다.
 */
public class AESSecure {

	private static Cipher getCipher(int mode, String bssid) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(bssid.toLowerCase().getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}

	public static String AESEncode(String key, String bssid) throws Exception {
		byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, bssid).doFinal(key.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : encrypted) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String AESDecode(String code, String bssid) throws Exception {
		byte[] encrypted = new byte[code.length() / 2];
		for (int i = 0; i < encrypted.length; i++) {
			encrypted[i] = (byte) Integer.parseInt(code.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(getCipher(Cipher.DECRYPT_MODE, bssid).doFinal(encrypted), "UTF-8");
	}
}
