/*
 * Encrypts a string with triple DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * hex text. encrypt decodes a fixed key string with StringDecoder, uses a fixed eight-byte IV,
 * encodes the input as UTF-8, and hands all three to desEncrypt.
 */
package obbetra.fehd.helper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import obbetra.fehd.codec.HexEncoder;
import obbetra.fehd.codec.StringDecoder;

public class DesCipher {

	public static String encrypt(String content) {
		// Any exception is caught and printed, leaving the empty string as the result; a
		// successful call never returns it, because padding always yields at least one 8-byte
		// block.
		String string = "";
		byte[] keybuffer = null;
		try {
			keybuffer = new StringDecoder().decode("ZGnd4VpamYjmZ2hW5vcHc3R1dFtsWJby");
			// Triple DES in CBC mode needs an IV of exactly eight bytes, the DES block size.
			byte[] iv = new byte[] { 8, 9, 6, 1, 7, 7, 6, 3 };
			byte[] original = content.getBytes("UTF-8");
			byte[] temp = desEncrypt(keybuffer, iv, original);
			HexEncoder en = new HexEncoder();
			string = en.encode(temp);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	private static byte[] desEncrypt(byte[] buffKey, byte[] iv, byte[] clearText)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// DESedeKeySpec uses the first 24 bytes of the buffer and throws InvalidKeyException if
		// fewer are present.
		DESedeKeySpec desedeKeySpec = new DESedeKeySpec(buffKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey desedeKey = keyFactory.generateSecret(desedeKeySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, desedeKey, ivParameterSpec);
		// The output length is the input rounded up to the next multiple of 8: 5 bytes become 8,
		// and 8 bytes become 16.
		byte[] encoded = cipher.doFinal(clearText);
		return encoded;
	}

}
