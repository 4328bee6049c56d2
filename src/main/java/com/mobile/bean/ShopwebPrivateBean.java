package com.mobile.bean;

import okio.Buffer;

/**
 * The private data read from a label over NFC: its length and the decrypted bytes.
 */
public class ShopwebPrivateBean {

    private int len;

    private Buffer buffer;

    public void setLen(int len) {
        this.len = len;
    }

    public void setBuffer(Buffer buffer) {
        this.buffer = buffer;
    }
}
