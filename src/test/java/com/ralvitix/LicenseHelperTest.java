/*
 * Builds RC4-encrypted licences whose plaintext is zero apart from a key id of 7. It checks the
 * codes returned by TestLicense.main, which the test reads from its printed "ret=" line, and by
 * LicenseHelper.validateLicense. Cases covered are a missing key, a present key with an all-zero
 * signature, a wrong MAC, a wrong length and an unreadable key.
 */
package com.ralvitix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Licences here are never valid: their signature is zeros and no private key exists. */
class LicenseHelperTest {
    /**
     * RC4 key for every licence; the licence file name "112233445501" is the hex of its last six
     * bytes.
     */
    static final byte[] MAC = {1, 0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x01};

    /** A licence of length bytes, key id 7 in bytes 24-25, RC4-encrypted under MAC. */
    static byte[] licence(int length) throws Exception {
        byte[] plain = new byte[length];
        // Byte 24 stays zero, so the two bytes read big-endian give 7.
        plain[25] = 7;
        Cipher cip = Cipher.getInstance("RC4");
        cip.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MAC, "RC4"));
        // RC4 is a stream cipher, so the output has exactly length bytes.
        return cip.doFinal(plain);
    }

    static String runTestLicense() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured so the test can compare the single printed line; the finally block
        // restores System.out even if main throws.
        System.setOut(new PrintStream(buf));
        try {
            TestLicense.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        return buf.toString().trim();
    }

    @Test
    void testLicenseLooksUpTheKeyIdAndRefusesTheSignature() throws Exception {
        File sn = new File("D:\\store\\sn");
        File keyDir = new File("D:\\store\\key");
        sn.mkdirs();
        keyDir.mkdirs();
        Files.write(new File(sn, "112233445501.bin").toPath(), licence(154));
        File key7 = new File(keyDir, "7");
        // The key file is removed so the first run finds no key and reports 2.
        key7.delete();
        assertEquals("ret=2", runTestLicense());

        // public-key blob: 4 unused bytes, exponent 65537 little-endian, an odd 1024-bit modulus
        byte[] blob = new byte[136];
        blob[4] = 1;
        blob[6] = 1;
        // Bytes 8 to 135 give a 128-byte modulus; 0xC5 sets both the lowest and the highest bit.
        Arrays.fill(blob, 8, 136, (byte) 0xC5);
        Files.write(key7.toPath(), blob);
        assertEquals("ret=3", runTestLicense());
    }

    @Test
    void validateLicenseErrorPaths(@TempDir File keys) throws Exception {
        String path = keys.getPath();
        // A six-byte zero MAC, not the one the licence was encrypted under, yields 1.
        assertEquals(1, LicenseHelper.validateLicense(new byte[6], new ByteArrayInputStream(licence(154)), path));
        // One byte too long yields 3.
        assertEquals(3, LicenseHelper.validateLicense(MAC, new ByteArrayInputStream(licence(155)), path));
        new File(keys, "7").mkdir(); // a key file that cannot be read
        // -1 when the key file cannot be read.
        assertEquals(-1, LicenseHelper.validateLicense(MAC, new ByteArrayInputStream(licence(154)), path));
    }
}
