/*
 * Decrypts one embedded Base64 ciphertext into a String with a Cipher that the static initializer
 * creates once in decrypt mode from the key, IV spec and algorithm name built there. If setup
 * fails the exception is printed and cipher stays null; decrypt then fails inside its try and
 * returns an empty string.
 */
package app.model;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherStrings {
  // Placeholder: supply the real 16-byte key here
  private static final byte[] KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  private static final byte[] IV_BYTES = new byte[8];
  private static final IvParameterSpec ivSpec;
  private static Cipher cipher;

  static {
    // the spec copies the IV bytes before they are filled, so the cipher runs with a zero IV
    ivSpec = new IvParameterSpec(IV_BYTES);
    for (int i = 32; i > 16; i--) {
      IV_BYTES[(32 - i) >> 1] = (byte) (i >> 1);
    }
    // The same name serves as the key algorithm and as the transformation passed to
    // Cipher.getInstance.
    final String algorithmName = new String(new byte[]{0x42, 0x4c, 0x4f, 0x57, 0x46, 0x49, 0x53, 0x48, 0x2f, 0x43, 0x42, 0x43, 0x2f, 0x49, 0x53, 0x4f, 0x31, 0x30, 0x31, 0x32, 0x36, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6e, 0x67});
    try {
      final SecretKeySpec keySpec = new SecretKeySpec(KEY, algorithmName);
      cipher = Cipher.getInstance(algorithmName);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String decrypt() {
    try {
      final byte[] cipherText = Base64.decode(
          "WVeKq/xqCzmphq5l+sW79Lv65C5pMwxA9Etv00MRi396ruGTr0NhNht4sabLjBbTGGUof6jtTT3PHocsKTPfINmtvFWxVFYLJ5Zjy/0V0Dzwo+JRoTr7YddLV4wax/e7", Base64.NO_WRAP);
      // doFinal resets the shared cipher to its initialized state, so later calls decrypt again;
      // the bytes become text in the platform default charset.
      return new String(cipher.doFinal(cipherText));
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    return "";
  }
}
