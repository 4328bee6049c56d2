/*
 * Holds a fixed 27-byte record, a one-byte req followed by a 26-byte content block, and moves it
 * to and from streams through the Struct byte helpers. encode and decode walk the fields in the
 * same order, and calcSize reports the total they write.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Binding extends Struct
{

  /**
   * Defaults to 0x81, which as a signed Java byte reads back as -127.
   */
  private byte req = (byte) (0x81 & 0xff);

  private byte[] reqcontent = new byte[26];

  public Binding()
  {
    Arrays.fill(reqcontent, (byte) 0);
  }

  public byte getReq()
  {
    return req;
  }

  public void setReq(byte req)
  {
    this.req = req;
  }

  /**
   * Returns the live array rather than a copy, and there is no setter, so callers fill the 26
   * bytes in place.
   */
  public byte[] getReqcontent()
  {
    return reqcontent;
  }

  public int calcSize()
  {
    int __size = 0;
    __size += 1;
    __size += 26;
    return __size;
  }

  public void encode(OutputStream output) throws IOException
  {
    DataOutputStream __dos = getDataOutput(output);
    writeByte(this.req, __dos);
    for (int i = 0; i < 26; i++)
    {
      writeByte(this.reqcontent[i], __dos);
    }
  }

  public Struct decode(InputStream input) throws IOException
  {
    DataInputStream __dis = getDataInput(input);
    this.req = readByte(__dis);
    for (int i = 0; i < 26; i++)
    {
      this.reqcontent[i] = readByte(__dis);
    }
    return this;
  }

  void format(Struct.TextStructFormat structFormat, int level)
  {
    structFormat.beginStruct("Binding", level);
    structFormat.write("req", level + 1, this.req, "byte");
    structFormat.writeArray("reqcontent", level + 1, this.reqcontent, "byte");
    structFormat.endStruct("Binding", level);
  }
}
