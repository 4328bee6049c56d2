/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without padding, using the key given at
 * construction. Each direction creates its own Cipher on first use and keeps it. One shared lock
 * serializes all encrypt and decrypt calls, so neither cipher is created or updated by two threads
 * at once.
 */
package com.mobile.util;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密与解密框架
 */
public class CipherFrameCodec {

    /**
     * AES加密
     */
    private static final String ECB_CIPHER_ALGORITHM = "AES/ECB/NoPadding";
    /**
     * 密钥算法
     */
    private static final String KEY_ALGORITHM = "AES";

    private SecretKeySpec secretKey;// 秘钥
    private Lock lock;
    private Cipher encoder;
    private Cipher decoder;

    /**
     * The key bytes are not checked here; a length that AES rejects only fails when the first
     * encrypt or decrypt call runs init.
     */
    public CipherFrameCodec(byte[] key) {
        this.secretKey = new SecretKeySpec(key, KEY_ALGORITHM);
        lock = new ReentrantLock();
        encoder = null;
        decoder = null;
    }

    /**
     * 加密
     *
     * @param input  源码
     * @param output 加密后的放在这个地方
     * @return 加密过后的字节长度
     * @throws Exception e
     */
    public int encrypt(byte[] input, byte[] output) throws Exception {
        lock.lock();
        try {
            if (encoder == null) {
                encoder = Cipher.getInstance(ECB_CIPHER_ALGORITHM);
                encoder.init(Cipher.ENCRYPT_MODE, secretKey);
            }
            // With NoPadding, update emits only whole 16-byte blocks and buffers the rest for the
            // next call, so 20 input bytes return 16; output must have room for the result or
            // update throws.
            return encoder.update(input, 0, input.length, output);
        } finally {
            lock.unlock();
        }

    }

    /**
     * 解密
     *
     * @param input  原来的密文
     * @param output 解密以后的明文放在这个地方
     * @return 解密过后的字节长度
     * @throws Exception e
     */
    public int decrypt(byte[] input, byte[] output) throws Exception {
        lock.lock();

        try {
            if (decoder == null) {
                decoder = Cipher.getInstance(ECB_CIPHER_ALGORITHM);
                decoder.init(Cipher.DECRYPT_MODE, secretKey);
            }
            return decoder.update(input, 0, input.length, output);
        } finally {
            lock.unlock();
        }
    }

    public byte[] getKey() {
        return this.secretKey.getEncoded();
    }
}
