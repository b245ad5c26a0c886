/*
 * AES in CBC mode with manual zero padding, exchanging ciphertext as uppercase hex. Encrypting
 * pads the default-charset bytes with zeros to a whole number of blocks and uses the key bytes
 * directly as the AES key. The reversed key from CommonStrUtil.getInvertedStr serves as the IV,
 * and the ciphertext is hex-encoded. Decrypting parses the hex, repeats the same cipher setup and
 * strips trailing zero bytes. The SDK pair performs the same steps, and any exception is printed
 * and turns into a null return.
 */
package com.welvotia.utils.encode;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class  EncryptionUtil
{
  public static String encrypt(String data, String key)
  {
    try
    {
      // NoPadding accepts only input whose length is a multiple of the block size, which is why
      // the padding below is done by hand.
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      int blockSize = cipher.getBlockSize();
      byte[] dataBytes = data.getBytes();
      int length = dataBytes.length;
      // zero-pad to a whole number of blocks
      if (length % blockSize != 0)
        length += blockSize - length % blockSize;
      byte[] padded = new byte[length];
      System.arraycopy(dataBytes, 0, padded, 0, dataBytes.length);
      // AES takes a 16-, 24- or 32-byte key but CBC needs a 16-byte IV, and the IV here has as
      // many bytes as the key, so only a key of 16 single-byte characters gets through init.
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
      // the IV is the reversed key
      String iv = CommonStrUtil.getInvertedStr(key);
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
      byte[] encrypted = cipher.doFinal(padded);
      return parseByte2HexStr(encrypted);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String decrypt(String data, String key)
  {
    try
    {
      byte[] encrypted = parseHexStr2Byte(data);
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
      String iv = CommonStrUtil.getInvertedStr(key);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
      // Ciphertext whose length is not a block multiple makes doFinal throw, and the method
      // returns null.
      byte[] decrypted = cipher.doFinal(encrypted);
      return withoutZeroPadding(decrypted);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String encryptSDK(String data, String key)
  {
    try
    {
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      int blockSize = cipher.getBlockSize();
      byte[] dataBytes = data.getBytes();
      int length = dataBytes.length;
      if (length % blockSize != 0)
        length += blockSize - length % blockSize;
      byte[] padded = new byte[length];
      System.arraycopy(dataBytes, 0, padded, 0, dataBytes.length);
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
      String iv = CommonStrUtil.getInvertedStr(key);
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
      byte[] encrypted = cipher.doFinal(padded);
      return parseByte2HexStr(encrypted);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String decryptSDK(String data, String key)
  {
    try
    {
      byte[] encrypted = parseHexStr2Byte(data);
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
      String iv = CommonStrUtil.getInvertedStr(key);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
      byte[] decrypted = cipher.doFinal(encrypted);
      return withoutZeroPadding(decrypted);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  // drop the zero padding that encrypt added
  private static String withoutZeroPadding(byte[] decrypted)
  {
    int end = decrypted.length;
    // Every trailing zero byte is removed, so plaintext that itself ends in zero bytes loses them.
    while (end > 0 && decrypted[end - 1] == 0)
      end--;
    return new String(decrypted, 0, end);
  }

  public static String parseByte2HexStr(byte[] buf)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < buf.length; i++)
    {
      // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading zero so
      // every byte becomes exactly two characters.
      String str = Integer.toHexString(0xFF & buf[i]);
      if (str.length() == 1)
        str = '0' + str;
      buffer.append(str.toUpperCase());
    }
    return buffer.toString();
  }

  public static byte[] parseHexStr2Byte(String hexStr)
  {
    if (hexStr.length() < 1)
      return null;
    // An odd-length input drops its last character, an empty one returns null, and a non-hex
    // character makes parseInt throw NumberFormatException.
    byte[] result = new byte[hexStr.length() / 2];
    for (int i = 0; i < hexStr.length() / 2; i++)
    {
      int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
      int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
      // E.g. "A3" gives 10*16+3 = 163, which is stored as byte -93.
      result[i] = ((byte)(high * 16 + low));
    }
    return result;
  }
}
