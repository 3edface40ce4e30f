/*
 * Exercises RC4 file encryption and decryption. t1 generates a random 128-bit RC4 key, saves its
 * raw bytes to key.bin, and streams src.zip through a CipherOutputStream into encrypt.zip. t2
 * reads raw key bytes from key.dat and streams enc.dat through a CipherInputStream into
 * plain2.dat. Each copies in 512-byte chunks and prints the elapsed milliseconds; main runs t1
 * then t2, but they use different directories, so t2 does not read t1's output.
 */
package com.ralvitix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class TestCipher {
    public static void main(String[] args)
    {
        t1();
        t2();
    }

    static void t2()
    {
        File dir = new File("C:\\Users\\user\\Desktop\\rc4Sample\\rc4Sample");
        File src = new File(dir, "enc.dat");
        File dest = new File(dir, "plain2.dat");
        File keyBin = new File(dir, "key.dat");

        CipherInputStream in = null;
        OutputStream out = null;
        byte[] buff = new byte[512];
        int readLen = 0;
        InputStream keyIn = null;
        try {
            SecureRandom sr=new SecureRandom();

            keyIn = new FileInputStream(keyBin);
            // Every byte read from key.dat (up to 512) becomes the key, so the file must hold only
            // the raw key bytes, as t1 writes them.
            readLen = keyIn.read(buff);
            keyIn.close();

            Key key = new SecretKeySpec(buff, 0, readLen, "RC4");
            Cipher cip=Cipher.getInstance("RC4");
            cip.init(Cipher.DECRYPT_MODE,key,sr);

            in = new CipherInputStream(new  FileInputStream(src), cip);
            out = new FileOutputStream(dest);
            long l = System.currentTimeMillis();
            // RC4 is a stream cipher, so plain2.dat ends up the same size as enc.dat.
            while( -1 != (readLen = in.read(buff)))
            {
                out.write(buff, 0, readLen);
            }
            System.out.println("\ufffd\ufffd\u02b1:"+(System.currentTimeMillis() - l));
            in.close();
            out.close();

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }finally
        {
            // Runs on every exit so streams opened before an exception are still closed; on
            // success they are closed a second time.
            try { if (keyIn != null) keyIn.close(); } catch(Exception ex) { ex.printStackTrace(); }
            try { if (in != null) in.close(); } catch(Exception ex) { ex.printStackTrace(); }
            try { if (out != null) out.close(); } catch(Exception ex) { ex.printStackTrace(); }
        }
    }

    static void t1()
    {
        File dir = new File("D:\\test\\2\\");
        File src = new File(dir, "src.zip");
        File dest = new File(dir, "encrypt.zip");
        File keyBin = new File(dir, "key.bin");

        InputStream in = null;
        CipherOutputStream out = null;
        byte[] buff = new byte[512];
        int readLen = 0;
        OutputStream keyOut = null;
        try {
            SecureRandom sr=new SecureRandom();
            KeyGenerator keyGener=KeyGenerator.getInstance("RC4");
            keyGener.init(128);
            Key key = keyGener.generateKey();

            Cipher cip=Cipher.getInstance("RC4");
            cip.init(Cipher.ENCRYPT_MODE,key,sr);

            keyOut = new FileOutputStream(keyBin);
            // getEncoded gives the raw key bytes, the same form t2 loads back through
            // SecretKeySpec.
            keyOut.write(key.getEncoded());
            keyOut.close();

            in = new FileInputStream(src);
            out = new CipherOutputStream(new FileOutputStream(dest), cip);
            System.out.println("\u052d\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd:" + src.length());

            long l = System.currentTimeMillis();
            int i=0;
            while( -1 != (readLen = in.read(buff)))
            {
                out.write(buff, 0, readLen);
                i++;
            }
            System.out.println("\ufffd\ufffd\u02b1:"+(System.currentTimeMillis() - l));
            in.close();
            // Closing the CipherOutputStream finishes the cipher and closes encrypt.zip.
            out.close();

        }catch(Exception ex)
        {

            ex.printStackTrace();
        }finally
        {
            try { if (keyOut != null) keyOut.close(); } catch(Exception ex) { ex.printStackTrace(); }
            try { if (in != null) in.close(); } catch(Exception ex) { ex.printStackTrace(); }
            try { if (out != null) out.close(); } catch(Exception ex) { ex.printStackTrace(); }
        }
    }
}
