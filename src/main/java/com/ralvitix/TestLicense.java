/*
 * Runs validateLicense once on a fixed license file, with a hard-coded MAC and key directory, and
 * prints the return code (0 means valid).
 */
package com.ralvitix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TestLicense {

    public static void main(String[] args) {
        File dir = new File("D:\\store\\sn");

        try {

            File encfile = new File(dir, "112233445501.bin");
            FileInputStream fis = new FileInputStream(encfile);
            // Must be exactly 8 bytes, or validateLicense returns 1 before reading.
            byte mac[] = new byte[] {1,0,0x11,0x22,0x33,0x44,0x55,0x01};
            int ret = LicenseHelper.validateLicense(mac, fis, "D:\\store\\key");
            System.out.printf("ret=%d\r\n", ret);
            fis.close();

        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
