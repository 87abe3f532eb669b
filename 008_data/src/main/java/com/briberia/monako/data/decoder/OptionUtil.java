package com.briberia.monako.data.decoder;

import org.apache.commons.lang.StringUtils;

public class OptionUtil {
  /**
   * Returns true only when the response decrypts, under the serial-derived key, to the challenge.
   * It inverts computeOptionActivationKey.
   */
  public static final boolean checkOptionActivationKey(long serialNumber, int challenge, int response) {
    // 16-bit variant of the TEA algorithm, decryption
    // DELTA = upper 16 bits of 0x9e3779b9
    int DECRYPT_SUM = 50912; // 32 * DELTA, truncated to 16 bits
    int DELTA = 40503;

    // The key words are bits 32-47, 16-31 and 0-15 of the serial, and bits 48-63 are unused.
    int k0 = (int)((serialNumber >>> 32) & 0xFFFF);
    int k1 = (int)((serialNumber >>> 16) & 0xFFFF);
    int k2 = (int)(serialNumber & 0xFFFF);
    
    // The response holds the encrypted words swapped, so y here is the encrypted z and z the
    // encrypted y.
    int y = (response >>> 16) & 0xFFFF;
    int z = response & 0xFFFF;
    
    int sum = DECRYPT_SUM & 0xFFFF;
    for (int i=0; i<32; i++) { // 32 rounds
      z -= (((y << 4) + k1) ^ (y + sum) ^ ((y >> 5) + k2)) & 0xFFFF;
      // Masking after each step keeps every value in 16 bits, so int arithmetic wraps as 16-bit
      // would.
      z &= 0xFFFF;
      y -= ((z << 4) ^ (z + sum) ^ ((z >> 5) + k0)) & 0xFFFF;
      y &= 0xFFFF;
      sum -= DELTA;
      sum &= 0xFFFF;
    }
    
    if (z==(challenge>>>16) && y==(challenge & 0xFFFF))
      return true;
    return false;
  }

  public static final int computeOptionActivationKey(long serialNumber,
          int challenge) {
    // 16-bit variant of the TEA algorithm, encryption
    // DELTA = upper 16 bits of 0x9e3779b9
    int ENCRYPT_SUM = 0x00000000;
    int DELTA = 40503;

    int k0 = (int)((serialNumber >>> 32) & 0xFFFF);
    int k1 = (int)((serialNumber >>> 16) & 0xFFFF);
    int k2 = (int)(serialNumber & 0xFFFF);

    int z = challenge & 0xFFFF;
    int y = (challenge >>> 16) & 0xFFFF;

    int sum = ENCRYPT_SUM & 0xFFFF;
    int n = 32; // 32 rounds
    while (n-->0) {
      sum += DELTA;
      z += ((y << 4) ^ (y + sum) ^ ((y >> 5) + k0)) & 0xFFFF;
      z &= 0xFFFF;
      y += (((z << 4) + k1) ^ (z + sum) ^ ((z >> 5) + k2)) & 0xFFFF;
      y &= 0xFFFF;
    }

    // Swap y/z in the reponse
    return ((z << 16) | y);
  }

  public static final long convertSerialNumber(String realSerialNumber) {
    if (realSerialNumber==null||!realSerialNumber.matches("\\d{6}-\\d{8}"))
      throw new NumberFormatException("Invalid serial number");
    // The fields are packed as 4, 2, 6 and 4 hex digits: "123456-78901234" gives 04D2, 38, 013435,
    // 00EA, so 0x04D23801343500EA. 9999 is 0x270F, so parseLong cannot overflow.
    String lsw = "";
    lsw = padd(realSerialNumber.substring(0, 4),2);
    lsw += padd(realSerialNumber.substring(4, 6),1);
    lsw += padd(realSerialNumber.substring(7,12),3);
    lsw += padd(realSerialNumber.substring(12, 15),2);
    return Long.parseLong(lsw,16);
  }
  
  public static final String convertSerialNumber(long serialNumber) {
    StringBuffer str = new StringBuffer();
    // A field above its decimal maximum prints as '?' characters rather than wrong digits.
    str.append(padd((serialNumber>>>48) & 0xFFFF, 9999, 4));
    str.append(padd((serialNumber>>>40) & 0xFF, 99, 2));
    str.append("-");
    str.append(padd((serialNumber>>>16) & 0xFFFFFF, 99999, 5));
    str.append(padd(serialNumber & 0xFFFF, 999, 3));
    return str.toString();
  }
  
  private static final String padd(long number, long max, int size) {
    if (number>max)
      return StringUtils.leftPad("", size, '?');
    return StringUtils.leftPad(Long.toString(number),size,'0');
  }

  private static final String padd(String number, int size) {
    return StringUtils.leftPad(Integer.toHexString(Integer.parseInt(number)),size*2,'0');
  }
}
