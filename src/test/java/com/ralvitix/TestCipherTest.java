/*
 * Round-trips 700 bytes through TestCipher. main encrypts the source file in the first directory,
 * and t2 then decrypts the copied key and ciphertext in the second. The test asserts that the
 * ciphertext differs from the source and that the decrypted output equals it.
 */
package com.ralvitix;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TestCipherTest {
    @Test
    void t1EncryptsUnderANewKeyAndT2DecryptsItBack() throws Exception {
        File t1Dir = new File("D:\\test\\2\\");
        File t2Dir = new File("C:\\Users\\user\\Desktop\\rc4Sample\\rc4Sample");
        t1Dir.mkdirs();
        t2Dir.mkdirs();
        byte[] src = new byte[700];
        for (int i = 0; i < src.length; i++) {
            // The values wrap at 256, so the pattern repeats within the 700 bytes.
            src[i] = (byte) i;
        }
        Files.write(new File(t1Dir, "src.zip").toPath(), src);
        // Stale outputs are deleted so the copies below throw if main did not write them.
        new File(t1Dir, "key.bin").delete();
        new File(t1Dir, "encrypt.zip").delete();

        TestCipher.main(new String[0]);
        Files.copy(new File(t1Dir, "key.bin").toPath(), new File(t2Dir, "key.dat").toPath(), REPLACE_EXISTING);
        Files.copy(new File(t1Dir, "encrypt.zip").toPath(), new File(t2Dir, "enc.dat").toPath(), REPLACE_EXISTING);
        TestCipher.t2();

        // Checks that the output really was encrypted and not copied.
        assertFalse(Arrays.equals(src, Files.readAllBytes(new File(t1Dir, "encrypt.zip").toPath())));
        assertArrayEquals(src, Files.readAllBytes(new File(t2Dir, "plain2.dat").toPath()));
    }
}
