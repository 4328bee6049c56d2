/*
 * Computes a 16-bit CRC bit by bit, most significant bit first, without a lookup table.
 */
package com.mobile.util;

/**
 * CRC-16/XMODEM (poly 0x1021, init 0) over the XModem frames.
 */
public class Crc16 {

    public static short cal(byte[] data, int len) {
        // Only the first len bytes count; a len greater than data.length throws
        // ArrayIndexOutOfBoundsException.
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc = crc << 1;
                }
            }
        }
        // Bits above 16 build up in the int without touching the low 16; the mask keeps those, and
        // the cast can give a negative short, e.g. 0xC3A1 reads as -15455.
        return (short) (crc & 0xffff);
    }
}
