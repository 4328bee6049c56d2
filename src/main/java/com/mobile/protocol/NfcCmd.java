/*
 * Carries a 24-byte command frame: a session byte, a request-type byte, 20 bytes of request
 * content and a two-byte crc16 trailer, written and read in that order. The crc16 value is only
 * stored and copied. The class neither computes it nor checks it against the other bytes.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class NfcCmd extends Struct
{

  private byte sessionid = 0;

  private byte reqType = 0;

  private byte[] reQcontent = new byte[20];

  private int crc16 = 0;

  public NfcCmd()
  {
    Arrays.fill(reQcontent, (byte) 0);
    crc16 = 0;
  }

  public byte getSessionid()
  {
    return sessionid;
  }

  public void setSessionid(byte sessionid)
  {
    this.sessionid = sessionid;
  }

  public byte getReqType()
  {
    return reqType;
  }

  public void setReqType(byte reqType)
  {
    this.reqType = reqType;
  }

  /**
   * Returns the internal 20-byte array, which callers fill in place since there is no setter.
   */
  public byte[] getReQcontent()
  {
    return reQcontent;
  }

  public int getCrc16()
  {
    return crc16;
  }

  public void setCrc16(int crc16)
  {
    this.crc16 = crc16;
  }

  /**
   * 1 + 1 + 20 + 2 = 24 bytes, with crc16 taking the last two at offsets 22 and 23.
   */
  public int calcSize()
  {
    int __size = 0;
    __size += 1;
    __size += 1;
    __size += 20;
    __size += 2;
    return __size;
  }

  public void encode(OutputStream output) throws IOException
  {
    DataOutputStream __dos = getDataOutput(output);
    writeByte(this.sessionid, __dos);
    writeByte(this.reqType, __dos);
    for (int i = 0; i < 20; i++)
    {
      writeByte(this.reQcontent[i], __dos);
    }
    writeUint16(this.crc16, __dos);
  }

  /**
   * Overwrites reQcontent in place and returns this. The crc16 read last is kept as-is.
   */
  public Struct decode(InputStream input) throws IOException
  {
    DataInputStream __dis = getDataInput(input);
    this.sessionid = readByte(__dis);
    this.reqType = readByte(__dis);
    for (int i = 0; i < 20; i++)
    {
      this.reQcontent[i] = readByte(__dis);
    }
    this.crc16 = readUint16(__dis);
    return this;
  }

  void format(Struct.TextStructFormat structFormat, int level)
  {
    structFormat.beginStruct("NfcCmd", level);
    structFormat.write("sessionid", level + 1, this.sessionid, "byte");
    structFormat.write("reqType", level + 1, this.reqType, "byte");
    structFormat.writeArray("reQcontent", level + 1, this.reQcontent, "byte");
    structFormat.write("crc16", level + 1, this.crc16, "uint16");
    structFormat.endStruct("NfcCmd", level);
  }
}
