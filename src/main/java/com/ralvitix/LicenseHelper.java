/*
 * Validates a license blob in two stages: validateLicense RC4-decrypts it with the 8-byte MAC as
 * key and splits the 154-byte plaintext into data, a key id and a signature. It then loads the
 * public-key file named by that id from lic_path and calls validateRSASign. validateRSASign
 * rebuilds a 1024-bit RSA key from the file bytes and checks that the signature decrypts to the
 * data. A result of 0 means valid.
 */
package com.ralvitix;

import com.ralvitix.utils.DataUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class LicenseHelper {
    /**
     * Return codes shared by both methods; success is 0, and validateLicense alone also returns -1
     * when the key file exists but can't be read.
     */
    static int ERR_INVALID_MAC = 1;
    static int ERR_NO_KEY_FILE = 2;
    static int ERR_DECRYPT_FAIL = 3;

    public static int validateRSASign(byte pubkeyData[], byte signData[], byte[] oridata)
    {

        // 前 4 个字节未使用
        Arrays.copyOfRange(pubkeyData, 0, 4);
        byte[] buf_exp = Arrays.copyOfRange(pubkeyData, 8, 136); //1024bit
        byte[] buf_mod = Arrays.copyOfRange(pubkeyData, 4, 8);// 公钥指数 (小端字节序)
        // BigInteger reads big-endian, so the little-endian bytes are reversed first; e.g. 01 00
        // 01 00 becomes 00 01 00 01, i.e. 65537.
        buf_mod = DataUtil.invert(buf_mod);

        BigInteger m1 = new BigInteger(1, buf_mod);
        BigInteger exp = new BigInteger(1, buf_exp);

        //公钥恢复
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // RSAPublicKeySpec takes (modulus, exponent), so the 128 bytes from offset 8 act as
            // the 1024-bit modulus and the reversed 4 bytes from offset 4 act as the public
            // exponent.
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(exp, m1);
            RSAPublicKey pk = (RSAPublicKey) keyFactory.generatePublic(keySpec);

            Cipher encCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            encCipher.init(Cipher.DECRYPT_MODE, pk);
            // Public-key decryption reverses the private-key signature and strips PKCS#1 padding;
            // with a 1024-bit modulus signData must be 128 bytes, and a wrong key or altered data
            // typically fails the padding check with BadPaddingException.
            byte[] decdata = encCipher.doFinal(signData);
            if (Arrays.equals(oridata, decdata)) {
                return 0;
            }
        }
        catch(NoSuchAlgorithmException      e) {
            e.printStackTrace();
        }
        catch(InvalidKeySpecException e) {
            e.printStackTrace();
        }
        catch(InvalidKeyException e) {
            e.printStackTrace();
        }
        catch(IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch(BadPaddingException e) {
            e.printStackTrace();
        }
        catch(NoSuchPaddingException e) {
            e.printStackTrace();
        }
        // Returned both on a data mismatch and on any caught exception.
        return ERR_DECRYPT_FAIL;
    }

    public static int validateLicense(byte[] mac, InputStream in, String lic_path)
    {
        if (mac.length != 8) {
            return ERR_INVALID_MAC; //缺乏MAC
        }
        Key key = new SecretKeySpec(mac, 0, mac.length, "RC4");
        Cipher cip = null;
        try {
            cip = Cipher.getInstance("RC4");
            cip.init(Cipher.DECRYPT_MODE, key);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        CipherInputStream cin = new CipherInputStream(in, cip);
        byte[] outbuf = new byte[1024];
        int len = 0;
        try {
            // One read into the 1024-byte buffer must yield the whole plaintext; closing cin in
            // finally also closes the caller's stream.
            len = cin.read(outbuf);
        }catch (IOException e)
        {
            e.printStackTrace();
        }finally {
            try {
                cin.close();
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Accepted plaintext is exactly 154 bytes: 24 bytes of data, a 2-byte big-endian key id,
        // then the 128-byte signature (154 - 26); any other length returns 3.
        if (len == 154) {
            byte[] oridata = Arrays.copyOfRange(outbuf, 0, 24);
            byte[] keyidbuf = Arrays.copyOfRange(outbuf, 24, 26);
            byte[] rsadata = Arrays.copyOfRange(outbuf, 26, len);
            int keyid = DataUtil.byte2ushort(keyidbuf, DataUtil.BIG_ENDIAN);

            FileInputStream fis = null;
            // The key file is named by the id's decimal value, e.g. id bytes 0x01 0x02 give 258
            // and the file lic_path/258.
            File pubk = new File(lic_path + File.separatorChar + keyid);
            if (!pubk.exists()) {
                return ERR_NO_KEY_FILE;
            }
            try {
                int publen = (int)pubk.length();
                byte[] pubkeybuf = new byte[publen];
                fis = new FileInputStream(pubk);
                fis.read(pubkeybuf);
                fis.close();
                return validateRSASign(pubkeybuf, rsadata, oridata);
            }catch (IOException e)
            {
                e.printStackTrace();
                try {
                    if (fis != null) {
                        fis.close();
                    }
                }catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                return -1;
            }
        }
        return ERR_DECRYPT_FAIL;
    }
}
