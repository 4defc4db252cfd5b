/*
 * Declares byte-array encrypt and decrypt operations, each taking an extra ad array and able to
 * throw GeneralSecurityException.
 */
package talnolor;

import java.security.GeneralSecurityException;

public interface CipherOperations {

  byte[] encrypt(byte[] in, byte[] ad) throws GeneralSecurityException;
  byte[] decrypt(byte[] ciphertext, byte[] ad) throws GeneralSecurityException;

}
