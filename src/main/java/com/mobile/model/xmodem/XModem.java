/*
 * Builds command packets for a controller and parses one kind of reply. Most command builders
 * write their fields into an okio Buffer, encrypt the first 16 bytes with the CipherFrameCodec
 * made from the constructor key, append the ciphertext, and hand the buffer to makePacket.
 * makePacket frames it with a five-byte header and a two-byte CRC. newPacket recomputes a finished
 * packet's CRC over its body plus an ESL id, and getEslid reads the id back out of a reply. Each
 * instance keeps one codec, so packets from one instance all use the same key.
 */
package com.mobile.model.xmodem;

import android.util.Log;

import com.mobile.protocol.EslId;
import com.mobile.util.CipherFrameCodec;
import com.mobile.util.Crc16;
import com.mobile.util.StringUtils;
import com.mobile.util.Utils;

import java.io.IOException;
import java.util.Arrays;

import okio.Buffer;

public class XModem {
    byte[] key;
    private String TAG = "XModem";
    /**
     * Built once from the constructor key and used by each builder that encrypts a 16-byte block.
     */
    CipherFrameCodec codec;
    public XModem(byte[] key) {
        this.key = key;
        codec = new CipherFrameCodec(key);
    }

    private static final byte SESSION = 0x01;
    private static final byte SUB_SESSION = 0x02;
    private static final byte CRC = 0x02;
    private static final byte REQTYPE = 0x01;


    private static final byte LEN = 1;
    byte[] FF = new byte[]{
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF,
            (byte) 0xFF
    };
    /**
     * Twelve zero bytes; after a four-byte header they make the plaintext exactly the 16 bytes
     * that are read and encrypted.
     */
    byte[] padding = new byte[]{
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
            (byte)0x0,
    };

    /**
     * 将输入流制作为 控制器能解析的包
     *
     * @param input
     * @return
     */
    public byte[] makePacket(Buffer input, byte reqtype) {


        // Content is capped at 240 bytes; anything beyond stays unread in the caller's buffer.
        int reqContentLen = input.size() > 240 ? 240 : (int) input.size();

        // Five header bytes plus two CRC bytes; the length byte counts the content plus the
        // request-type byte. For example, 17 content bytes give a 24-byte packet with pack[3] =
        // 18.
        int packetLen = reqContentLen + 5 + 2;
        int len = reqContentLen + LEN;
        byte[] pack = new byte[packetLen];

        Arrays.fill(pack, (byte) 0);

        pack[0] = 0;
        pack[1] = (byte) 0xC0;
        pack[2] = 0;
        pack[3] = (byte) len;
        pack[4] = reqtype;//request type
        if (reqContentLen != 0)
            input.read(pack, 5, reqContentLen);

        // The CRC covers header and content (everything except its own two slots) and is stored
        // low byte first.
        short crc = Crc16.cal(pack, pack.length - 2);

        pack[packetLen - 2] = (byte) (crc & 0xff);
        pack[packetLen - 1] = (byte) ((crc >> 8) & 0xff);

        return pack;
    }

    /**
     * 去掉原包 CRC 后拼接 eslid 重新计算 CRC，写回原包末两位
     *
     * @param source
     * @param eslid
     * @return
     */
    public byte[] newPacket(byte[] source, byte[] eslid) {


        // Precondition: source has at least its two CRC bytes. The eslid only enters the CRC; the
        // returned array is source itself, modified in place, with its length unchanged.
        byte[] crcData = new byte[source.length - 2];//去掉CRC
        System.arraycopy(source, 0, crcData, 0, source.length - 2);
        StringUtils.printHex(source, "", TAG);
        StringUtils.printHex(crcData, "去掉原包后两位", TAG);


        byte[] newCrcPack = byteMerger(crcData, eslid);
        StringUtils.printHex(newCrcPack, "", TAG);

        short crc = Crc16.cal(newCrcPack, newCrcPack.length);
        source[source.length - 2] = (byte) (crc & 0xff);
        source[source.length - 1] = (byte) ((crc >> 8) & 0xff);
        return source;
    }

    /**
     * Returns a new array with first's bytes followed by second's; neither input is modified.
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);

        System.arraycopy(second, 0, merged, first.length, second.length);

        return merged;
    }

    private void send(Buffer buffer, byte req, byte seq) {
        while (buffer.size() > 0) {


        }
    }

    /**
     * With no content this yields a 7-byte packet: 0, 0xC0, 0, length 1, type 5, then the CRC.
     */
    public byte[] sendEslId() {
        Buffer reqContent = new Buffer();
        return makePacket(reqContent, (byte) 5);
    }


    public byte[] getEslid(byte[] data) throws IOException {
        StringUtils.printHex(data, "", TAG);

        Buffer buffer = new Buffer();

        buffer.write(data);

        // Reply header layout matches makePacket: three fixed bytes, a length at index 3, and the
        // request type at index 4, which is skipped.
        buffer.readByte();//0
        buffer.readByte();//1
        buffer.readByte();//2
        byte len = buffer.readByte();
        buffer.readByte();//4

        byte[] content = new byte[len];


        // The content is the len bytes right after the header; they are decoded as an EslId and
        // its id bytes are returned.
        buffer.read(content, 0, content.length);

        StringUtils.printHex(content, "=====content 返回值", TAG);

        EslId eslId = new EslId();

        eslId.decode(new Buffer().write(content).inputStream());

        Utils.trace(eslId);
        return eslId.getEslid();

    }


    public byte[] fastnet(byte[] setid, byte Set_channel, byte Subnet_mask,
                          byte HB_channel, byte wakeup, int hb, int rst) throws Exception {

        byte req = 9;
        Buffer buf = new Buffer();

        // Fields after setid take 12 bytes, so the 16-byte plaintext is filled exactly only when
        // setid is 4 bytes. Any extra bytes stay in buf ahead of the ciphertext, and a shorter
        // setid leaves zeros at the end of plain.
        buf.write(setid);//6
        buf.writeByte(Set_channel);//7
        buf.writeByte(Subnet_mask);//8
        buf.writeByte(HB_channel);//9
        buf.writeByte(wakeup);//10

        // okio writes shorts big-endian, unlike the light commands, which reverse their bytes
        // first.
        buf.writeShort(hb);//11
        buf.writeShort(rst);//13

        for (int i = 0; i < 4; i++) {
            buf.writeByte(0);//19
        }
        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);
        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        // buf is empty again here, so the packet content is just the 16-byte ciphertext.
        buf.write(out);

        return makePacket(buf, req);
    }

    public byte[] bind(long barcode, int len) throws Exception {


        Buffer buf = new Buffer();

        // 1 + 1 + 8 (big-endian long) + 6 zero bytes fill the 16-byte block exactly.
        buf.writeByte(1);
        buf.writeByte(len);//barcode len
        buf.writeLong(barcode);

        for (int i = 0; i < 6; i++) {
            buf.writeByte(0);
        }
        byte req = (byte) 0x81;
        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);
        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        buf.write(out);
        return makePacket(buf, req);
    }


    public byte[] hb() throws Exception {
        byte req = (byte) 0x0A;
        Buffer buf = new Buffer();

        // Two data bytes plus 14 zeros make the 16 bytes that are encrypted.
        buf.writeByte(3);//6 version

        buf.writeByte(17);//7 当前电量  3%


        for (int i = 0; i < 14; i++) {
            buf.writeByte(0);//17
        }

        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);
        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        buf.write(out);


        byte[] pack = makePacket(buf, req);

        Log.i(TAG, "");

        return pack;
    }

    public byte[] unbind() throws Exception {


        byte req = (byte) 0x82;

        Buffer buf = new Buffer();

        // One byte plus 15 zeros; the content sent is only the ciphertext.
        buf.writeByte(0x01);//6


        for (int i = 0; i < 15; i++) {
            buf.writeByte(0);//17
        }

        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);
        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        buf.write(out);


        byte[] pack = makePacket(buf, req);

        Log.i(TAG, "");

        return pack;
    }

    /**
     * 灯光控制指令
     *
     * @param color      01:红 02:绿 03:橙 04:黄 05:天空蓝 06:洋红 07:白
     * @param flash_time
     * @return
     * @throws Exception
     */
    public byte[] light(byte color, short flash_time) throws Exception {


        byte req = (byte) 0x00;

        Buffer buf = new Buffer();
        byte[] emptyHead = new byte[]{};
        buf.write(emptyHead);
        //=========plain 16
        buf.writeByte(3);//6 version
        // Multi-byte fields below are byte-reversed before okio's big-endian write, so they go out
        // low byte first: 30 becomes 1E 00.
        buf.writeByte(color);//01:红 02:绿 03:橙 04:黄 05:天空蓝 06:洋红 07:白
        buf.writeByte(3);//T（C1.C0）
        buf.writeByte(3);//T（C1.C0）


        buf.writeShort(Short.reverseBytes((short) 30));//C1.C0

        buf.writeShort(Short.reverseBytes(flash_time));//C1.C0
        buf.writeShort(Short.reverseBytes((short) 0));//ALL

        buf.writeByte(0);//### STR_INDEX
        buf.writeInt(Integer.reverseBytes(0));//### STR_DATA

        Log.i(TAG, "size==" + buf.size());
        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);

        // The fields above fill 15 bytes, all read into plain, so the trailing byte is 0.
        byte lastByte = buf.exhausted() ? 0 : buf.readByte();


        // The content becomes 16 ciphertext bytes plus the extra byte, 17 in all, so makePacket
        // yields 24 bytes.
        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        buf.write(out);
        buf.writeByte(lastByte);

        return makePacket(buf, req);
    }


    /**
     * Same layout as light with color and every timing field zero.
     */
    public byte[] shutLight() throws Exception {
        Buffer buf = new Buffer();

        byte req = (byte) 0x00;

        byte[] emptyHead = new byte[]{};
        buf.write(emptyHead);
        //=========plain 16
        buf.writeByte(3);//6 version
        buf.writeByte(0);//01:红 02:绿 03:橙 04:黄 05:天空蓝 06:洋红 07:白
        buf.writeByte(0);//T（C1.C0）
        buf.writeByte(0);//T（C1.C0）


        buf.writeShort(Short.reverseBytes((short) 0));//C1.C0

        buf.writeShort(Short.reverseBytes((short) 0));//C1.C0
        buf.writeShort(Short.reverseBytes((short) 0));//ALL

        buf.writeByte(0);//### STR_INDEX
        buf.writeInt(Integer.reverseBytes(0));//### STR_DATA

        Log.i(TAG, "size==" + buf.size());
        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);

        // The fields above fill 15 bytes, all read into plain, so the trailing byte is 0.
        byte lastByte = buf.exhausted() ? 0 : buf.readByte();


        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        buf.write(out);
        buf.writeByte(lastByte);

        return makePacket(buf, req);
    }

    /**
     * 切换图片id
     *
     * @param switch_page_id 目标图 id1
     * @param pageDisplay    单页停留时间CS
     * @return
     * @throws Exception
     */
    public byte[] switchPage(byte switch_page_id, short pageDisplay) throws Exception {


        Buffer buf = new Buffer();

        byte req = (byte) 0x00;
        byte[] emptyHead = new byte[]{};
        buf.write(emptyHead);
        //=========plain 16
        buf.writeByte(0);//6 version
        buf.writeByte(0);
        // Same 15-byte layout as light; pageDisplay is the little-endian field before the ID, and
        // the page id sits in the byte light uses for STR_INDEX.
        buf.writeByte(1);//T（C1.C0）
        buf.writeByte(0);//T（C1.C0）


        buf.writeShort(Short.reverseBytes((short) 0));//C1.C0

        buf.writeShort(Short.reverseBytes((short) 0));//C1.C0
        buf.writeShort(Short.reverseBytes(pageDisplay));//ALL

        buf.writeByte(switch_page_id);//### ID
        buf.writeInt(Integer.reverseBytes(0));//### toltalsize

        Log.i(TAG, "size==" + buf.size());
        byte[] plain = new byte[16];
        byte[] out = new byte[16];
        buf.read(plain, 0, 16);

        // The fields above fill 15 bytes, all read into plain, so the trailing byte is 0.
        byte lastByte = buf.exhausted() ? 0 : buf.readByte();


        codec.encrypt(plain, out);

        StringUtils.printHex(plain, "", TAG);
        StringUtils.printHex(out, "", TAG);
        buf.write(out);
        buf.writeByte(lastByte);

        return makePacket(buf, req);
    }

    public byte[] getPrivateCmd() throws Exception {
        Buffer buf = new Buffer();

        byte req = (byte) 0x06;  // shopweb 平台

        // Four header bytes plus the 12 padding bytes give exactly 16, so only ciphertext is sent.
        buf.writeByte(0);
        buf.writeByte(0);
        buf.writeByte(2);//使用公钥长度
        buf.writeByte(0);//公钥

        buf.write(padding);

        byte[] out = new byte[16];
        byte[] plain = new byte[16];
        buf.read(plain, 0, 16);
        codec.encrypt(plain, out);
        buf.write(out);
        return makePacket(buf, req);
    }

    public byte[] getRandom() throws Exception {


        /**
         *获取随机数
         */
        Buffer buf = new Buffer();

        byte req = (byte) 0x02;

        buf.writeByte(0);
        buf.writeByte(0);
        //this data len
        buf.writeByte(0x10);//随机数长度 shopweb 平台
        buf.writeByte(0x01);//随机数

        buf.write(padding);

        // 加密前 16 字节，其余原样附在密文之后
        byte[] out = new byte[16];
        byte[] plain = new byte[16];
        // After four header bytes and 12 padding bytes the buffer holds exactly 16 bytes, so last
        // is empty; it would carry any extra bytes after the ciphertext unencrypted.
        byte[] last = new byte[(int) (buf.size() - 16)];

        buf.read(plain, 0, 16);
        buf.read(last, 0, last.length);
        codec.encrypt(plain, out);


        buf.write(out);
        buf.write(last);

        StringUtils.printHex(plain, "", null);

        StringUtils.printHex(out, "", null);


        byte[] pack = makePacket(buf, req);

        StringUtils.printHex(pack, "", null);

        return pack;


    }

    public byte[] getSendRandom(byte[] random) throws Exception {


        Buffer buf = new Buffer();

        byte req = (byte) 0x08;

        buf.writeByte(0);
        buf.writeByte(0);
        //this data len
        buf.writeByte(0x10);//随机数长度 shopweb 平台

        buf.writeByte(0x01);//随机数


        // Nothing here is encrypted: content is 4 header bytes followed by random, capped at 240
        // by makePacket.
        buf.write(random);
        return makePacket(buf, req);
    }


    public byte[] getPrivateCmd2(short offset, byte length, byte flag) throws Exception {
        /**
         * 查询价签信息  dip  asic
         */
        Buffer buf = new Buffer();

        byte req = (byte) 0x06;  // shopweb 平台

        // offset is written big-endian, then length, flag and 12 padding bytes complete the
        // 16-byte block.
        buf.writeShort(offset);//电量
        Log.i(TAG, offset + "");
        buf.writeByte(length);//dip
        Log.i(TAG, length + "");


        buf.writeByte(flag);//asic
        Log.i(TAG, flag + "");


        buf.write(padding);

        byte[] out = new byte[16];
        byte[] plain = new byte[16];
        buf.read(plain, 0, 16);
        StringUtils.printHex(plain, "", TAG);
        codec.encrypt(plain, out);
        buf.write(out);
        return makePacket(buf, req);
    }
}
