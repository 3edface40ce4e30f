/*
 * Byte-array helpers for binary parsing: reversing order, reading 2- or 4-byte unsigned integers
 * in either byte order, and copying bounded slices. Each returns a new array or value and never
 * writes to its input.
 */
package com.ralvitix.utils;

public class DataUtil {
    public static int BIG_ENDIAN = 0; //大端对齐
    public static int LITTLE_ENDIAN = 1; //小端对齐

    /**
     * 把字节逆序
     */
    public static byte[] invert(byte[] src)
    {
        int len = src.length;
        byte[] ret = new byte[len];
        for (int i=0; i<len; i++)
        {
            // Element i lands at len-i-1, e.g. {1,2,3} becomes {3,2,1}.
            ret[len-i-1] = src[i];
        }
        return ret;
    }

    /**
     * 4 个字节按 endian 指定的字节序转换成无符号整数, 长度不为 4 时返回 -1
     */
    public static long byte2uint(byte[] b, int endian)
    {
        long ret = 0;
        if (b.length != 4)
        {
            return -1;
        }
        if (endian == BIG_ENDIAN)
        {
            for (int i=0; i<4; i++)
            {
                int t = b[i];
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; e.g. 0xFF read
                // as -1 becomes 255.
                if (t < 0)
                {
                    t += 256;
                }
                // Shifts the running value left one byte and appends this one;
                // {0x12,0x34,0x56,0x78} gives 0x12345678.
                ret = (t | (ret << 8));
            }
        }
        else if (endian==LITTLE_ENDIAN)
        {
            for (int i=0; i<4; i++)
            {
                int t = b[3-i];
                if (t < 0)
                {
                    t += 256;
                }
                ret = (t | (ret << 8));
            }
        }
        // An endian value other than 0 or 1 skips both branches and returns 0; valid results lie
        // in 0..4294967295, so -1 only signals a wrong length.
        return ret;
    }

    /**
     * 把短整型的字节数组按 endian 指定的字节序转成数字, 长度不为 2 时返回 -1
     */
    public static int byte2ushort(byte[] b, int endian)
    {
        int ret = 0;
        if (b.length != 2)
        {
            return -1;
        }
        if (endian == BIG_ENDIAN)
        {
            for (int i=0; i<2; i++)
            {
                int t = b[i];
                if (t < 0)
                {
                    t += 256;
                }
                ret = (t | (ret << 8));
            }
        }
        else if (endian==LITTLE_ENDIAN)
        {
            for (int i=0; i<2; i++)
            {
                // Little-endian reads from the last byte, so {0x34,0x12} gives 0x1234 = 4660.
                int t = b[1-i];
                if (t < 0)
                {
                    t += 256;
                }
                ret = (t | (ret << 8));
            }
        }
        return ret;
    }

    /**
     * 从字节数组的 offset 处 copy 到末尾的字节出来, 返回新数组
     */
    public static byte[] memcpy(byte[] src, int offset)
    {
        int len = 0;
        if (offset < src.length)
        {
            len = src.length - offset;
        }

        // An offset at or past the end leaves len 0, which the three-argument form turns into an
        // empty array.
        return memcpy(src, offset, len);
    }

    /**
     * 从字节数组的 offset 处 copy len 个字节出来, 返回新数组
     */
    public static byte[] memcpy(byte[] src, int offset, int len)
    {
        if (offset < 0 || len <= 0)
        {
            return new byte[0];
        }
        int newlen = len;
        if (offset + len <= src.length)
        {
            newlen = len;
        }
        else
        {
            // Clamps to the bytes actually present: length 10, offset 8, len 5 gives moreLen 3 and
            // newlen 2; an offset past the end makes newlen negative, reset to 0 below.
            int moreLen = offset + len - src.length;
            newlen = len - moreLen;
        }
        if (newlen <= 0)
        {
            newlen = 0;
        }
        byte[] ret = new byte[newlen];
        if (newlen > 0)
        {
            for (int i=0; i<newlen; i++)
            {
                ret[i] = src[offset + i];
            }
            return ret;
        }
        else
        {
            return ret;
        }
    }
}
