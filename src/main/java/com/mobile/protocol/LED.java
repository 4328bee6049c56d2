/*
 * Serialises a 27-byte LED control record mixing single bytes, two-byte and four-byte unsigned
 * values, and a 9-byte reserved tail. Two-byte values are held in int fields and the four-byte
 * value in a long, which can hold the whole unsigned range that a Java short or int could not. The
 * Struct writeUint16/writeUint32 and readUint16/readUint32 helpers map them to 2 and 4 wire bytes.
 * encode, decode, calcSize and format all list the fields in one shared order, which is the wire
 * layout.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class LED extends Struct
{

  private byte req = 0x00;

  private int SecurityCode = 0;

  /**
   * Defaults to 3 rather than 0, so a freshly built LED encodes 3 at byte offset 3 (after req at 0
   * and SecurityCode at 1 to 2) unless changed.
   */
  private byte t0_cont = 3;

  private byte led_color = 0;

  private byte t0_time = 0;

  private byte t1_time = 0;

  private int t2_time = 0;

  private int cycle = 0;

  private int page_dis_play_time = 0;

  private byte page_map = 0;

  /**
   * Occupies four wire bytes, offsets 14 to 17 of the record.
   */
  private long led_map = 0;

  /**
   * Nine bytes that fill the record out to 27. They are encoded and decoded like any field, so
   * they round-trip whatever a caller writes into them through getReserve.
   */
  private byte[] Reserve = new byte[9];

  public LED()
  {
    Arrays.fill(Reserve, (byte) 0);
  }

  public byte getReq()
  {
    return req;
  }

  public void setReq(byte req)
  {
    this.req = req;
  }

  public int getSecurityCode()
  {
    return SecurityCode;
  }

  public void setSecurityCode(int SecurityCode)
  {
    this.SecurityCode = SecurityCode;
  }

  public byte getT0_cont()
  {
    return t0_cont;
  }

  public void setT0_cont(byte t0_cont)
  {
    this.t0_cont = t0_cont;
  }

  public byte getLed_color()
  {
    return led_color;
  }

  public void setLed_color(byte led_color)
  {
    this.led_color = led_color;
  }

  public byte getT0_time()
  {
    return t0_time;
  }

  public void setT0_time(byte t0_time)
  {
    this.t0_time = t0_time;
  }

  public byte getT1_time()
  {
    return t1_time;
  }

  public void setT1_time(byte t1_time)
  {
    this.t1_time = t1_time;
  }

  public int getT2_time()
  {
    return t2_time;
  }

  public void setT2_time(int t2_time)
  {
    this.t2_time = t2_time;
  }

  public int getCycle()
  {
    return cycle;
  }

  public void setCycle(int cycle)
  {
    this.cycle = cycle;
  }

  public int getPage_dis_play_time()
  {
    return page_dis_play_time;
  }

  public void setPage_dis_play_time(int page_dis_play_time)
  {
    this.page_dis_play_time = page_dis_play_time;
  }

  public byte getPage_map()
  {
    return page_map;
  }

  public void setPage_map(byte page_map)
  {
    this.page_map = page_map;
  }

  public long getLed_map()
  {
    return led_map;
  }

  public void setLed_map(long led_map)
  {
    this.led_map = led_map;
  }

  public byte[] getReserve()
  {
    return Reserve;
  }

  /**
   * Sum of field widths: 1 + 2 + 1 + 1 + 1 + 1 + 2 + 2 + 2 + 1 + 4 + 9 = 27. Each term matches one
   * write in encode, in the same order.
   */
  public int calcSize()
  {
    int __size = 0;
    __size += 1;
    __size += 2;
    __size += 1;
    __size += 1;
    __size += 1;
    __size += 1;
    __size += 2;
    __size += 2;
    __size += 2;
    __size += 1;
    __size += 4;
    __size += 9;
    return __size;
  }

  public void encode(OutputStream output) throws IOException
  {
    DataOutputStream __dos = getDataOutput(output);
    writeByte(this.req, __dos);
    writeUint16(this.SecurityCode, __dos);
    writeByte(this.t0_cont, __dos);
    writeByte(this.led_color, __dos);
    writeByte(this.t0_time, __dos);
    writeByte(this.t1_time, __dos);
    // t2_time, cycle and page_dis_play_time take offsets 7 to 12, two bytes each.
    writeUint16(this.t2_time, __dos);
    writeUint16(this.cycle, __dos);
    writeUint16(this.page_dis_play_time, __dos);
    writeByte(this.page_map, __dos);
    writeUint32(this.led_map, __dos);
    for (int i = 0; i < 9; i++)
    {
      writeByte(this.Reserve[i], __dos);
    }
  }

  /**
   * Reads the 27 bytes back in encode's order into this object, filling Reserve in place, and
   * returns this.
   */
  public Struct decode(InputStream input) throws IOException
  {
    DataInputStream __dis = getDataInput(input);
    this.req = readByte(__dis);
    this.SecurityCode = readUint16(__dis);
    this.t0_cont = readByte(__dis);
    this.led_color = readByte(__dis);
    this.t0_time = readByte(__dis);
    this.t1_time = readByte(__dis);
    this.t2_time = readUint16(__dis);
    this.cycle = readUint16(__dis);
    this.page_dis_play_time = readUint16(__dis);
    this.page_map = readByte(__dis);
    this.led_map = readUint32(__dis);
    for (int i = 0; i < 9; i++)
    {
      this.Reserve[i] = readByte(__dis);
    }
    return this;
  }

  /**
   * The type tags passed here ("uint16", "uint32") name the wire width, not the Java type of the
   * field.
   */
  void format(Struct.TextStructFormat structFormat, int level)
  {
    structFormat.beginStruct("LED", level);
    structFormat.write("req", level + 1, this.req, "byte");
    structFormat.write("SecurityCode", level + 1, this.SecurityCode, "uint16");
    structFormat.write("t0_cont", level + 1, this.t0_cont, "byte");
    structFormat.write("led_color", level + 1, this.led_color, "byte");
    structFormat.write("t0_time", level + 1, this.t0_time, "byte");
    structFormat.write("t1_time", level + 1, this.t1_time, "byte");
    structFormat.write("t2_time", level + 1, this.t2_time, "uint16");
    structFormat.write("cycle", level + 1, this.cycle, "uint16");
    structFormat.write("page_dis_play_time", level + 1, this.page_dis_play_time, "uint16");
    structFormat.write("page_map", level + 1, this.page_map, "byte");
    structFormat.write("led_map", level + 1, this.led_map, "uint32");
    structFormat.writeArray("Reserve", level + 1, this.Reserve, "byte");
    structFormat.endStruct("LED", level);
  }
}
