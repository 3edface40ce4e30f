/*
 * Checks that DataUtil decodes big- and little-endian unsigned values, reverses arrays, returns -1
 * for an input of the wrong length, and clips memcpy at the array end.
 */
package com.ralvitix.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DataUtilTest {
    @Test
    void byteOrdersAndInvert() {
        byte[] b4 = {(byte) 0x80, 1, 2, (byte) 0xFF};
        // Big-endian reads 80 01 02 FF; little-endian reverses this to FF 02 01 80. Both stay
        // positive as long values.
        assertEquals(0x800102FFL, DataUtil.byte2uint(b4, DataUtil.BIG_ENDIAN));
        assertEquals(0xFF020180L, DataUtil.byte2uint(b4, DataUtil.LITTLE_ENDIAN));
        assertEquals(-1, DataUtil.byte2uint(new byte[3], DataUtil.BIG_ENDIAN));
        byte[] b2 = {(byte) 0xFE, 1};
        assertEquals(0xFE01, DataUtil.byte2ushort(b2, DataUtil.BIG_ENDIAN));
        assertEquals(0x01FE, DataUtil.byte2ushort(b2, DataUtil.LITTLE_ENDIAN));
        // byte2ushort rejects a four-byte array just as byte2uint rejects three bytes.
        assertEquals(-1, DataUtil.byte2ushort(b4, DataUtil.BIG_ENDIAN));
        assertArrayEquals(new byte[] {3, 2, 1}, DataUtil.invert(new byte[] {1, 2, 3}));
    }

    @Test
    void memcpyClipsAtTheEnd() {
        byte[] src = {1, 2, 3, 4, 5};
        assertArrayEquals(new byte[] {4, 5}, DataUtil.memcpy(src, 3));
        // An offset of 3 leaves two bytes, so a requested length of 10 is cut to 2.
        assertArrayEquals(new byte[] {4, 5}, DataUtil.memcpy(src, 3, 10));
        assertArrayEquals(new byte[0], DataUtil.memcpy(src, 7));
        assertArrayEquals(new byte[0], DataUtil.memcpy(src, 7, 2));
        // Offsets past the end and negative offsets both give an empty array, not an exception.
        assertArrayEquals(new byte[0], DataUtil.memcpy(src, -1));
    }
}
