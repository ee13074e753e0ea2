/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the key and IV held
 * in Const. Both methods bring the key to exactly 16 characters in the same way, so text encrypted
 * by encrypt can be read back by decrypt while Const stays the same. Ciphertext is passed around
 * as Base64 text. On any exception each method prints the stack trace and returns null.
 */
package com.quiz.quizmoney;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private static String TRANSFORMATION = "AES/CBC/PKCS5PADDING";
    /**
     * 16 bytes is both the AES block size and the AES-128 key length, and the key is cut or padded
     * to this length.
     */
    private static int BLOCK_SIZE=16;

    /**
     * The plaintext is turned into bytes with the platform default charset, and the Base64 DEFAULT
     * flag wraps long output and ends it with a newline.
     */
    public static String encrypt(String text){

        try {

            String cipherIV = Const.aesIv;
            String key = Const.aesKey;

            // A key of "abc" becomes "abc" followed by 13 '0' characters, and a 20-character key
            // keeps its first 16. ISO-8859-1 then gives one byte per character.
            if(key.length()<BLOCK_SIZE) {
                int numPad = BLOCK_SIZE - key.length();

                for (int i = 0; i < numPad; i++) {
                    key += "0"; //0 pad to len 16 bytes
                }
            }
            else if(key.length()>BLOCK_SIZE)
            {
                key=key.substring(0,BLOCK_SIZE);
            }
            // CBC needs a 16-byte IV, so init throws if the IV has another length, and the method
            // then returns null.
            IvParameterSpec iv = new IvParameterSpec(cipherIV.getBytes("ISO-8859-1"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("ISO-8859-1"), "AES");

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(text.getBytes());

            String encryptedVal = Base64.encodeToString(encrypted,Base64.DEFAULT);

            return encryptedVal;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The input must be Base64 produced by encrypt. A wrong key or damaged data makes doFinal
     * throw, and the method returns null.
     */
    public static String decrypt(String encText){


        try {

            // Encoding the IV bytes to Base64 and decoding them again at the IvParameterSpec
            // yields the same bytes that encrypt uses.
            String iv = Base64.encodeToString(Const.aesIv.getBytes("ISO-8859-1"),Base64.DEFAULT);
            String key = Const.aesKey;
            if(key.length()<BLOCK_SIZE) {
                int numPad = BLOCK_SIZE - key.length();

                for (int i = 0; i < numPad; i++) {
                    key += "0"; //0 pad to len 16 bytes
                }
            }
            else if(key.length()>BLOCK_SIZE)
            {
                key=key.substring(0,BLOCK_SIZE);
            }
            // Only the text before the first ':' is decrypted. Input with no colon is decoded
            // whole.
            String[] txtArr=encText.split(":");
            IvParameterSpec iv1 = new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("ISO-8859-1"), "AES");

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv1);

            byte[] decrypted1 = cipher.doFinal(Base64.decode(txtArr[0], Base64.DEFAULT));
            // Bytes are decoded with the default charset, matching the getBytes call in encrypt.
            return new String(decrypted1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
