/*
 * Packs a 20-byte identifier record: four 4-byte ID arrays (master, wake-up, extended, ESL)
 * followed by four single-byte channel and mask values. encode writes them in that order, and
 * decode reads them back in the same order into the existing arrays and returns this object.
 * calcSize gives the fixed 20, so callers can size buffers. format prints the same fields as an
 * indented text tree, with each field one level below the struct header.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class EslId extends Struct
{

  private byte[] master_id = new byte[4];

  private byte[] wake_up_id;

  private byte[] extend_esl_id;

  private byte[] eslid;

  private byte set_channel;

  private byte group_channel;

  private byte esl_channel;

  private byte esl_mask;

  /**
   * Every array is allocated at length 4 here. None is ever reassigned afterwards, so they stay at
   * 4 bytes, which encode and decode index as 0 to 3.
   */
  public EslId()
  {
    Arrays.fill(master_id, (byte) 0);
    wake_up_id = new byte[4];
    Arrays.fill(wake_up_id, (byte) 0);
    extend_esl_id = new byte[4];
    Arrays.fill(extend_esl_id, (byte) 0);
    eslid = new byte[4];
    Arrays.fill(eslid, (byte) 0);
    set_channel = 0;
    group_channel = 0;
    esl_channel = 0;
    esl_mask = 0;
  }

  /**
   * Getters for the arrays return the internal arrays themselves, so writing into them changes
   * what encode sends next.
   */
  public byte[] getMaster_id()
  {
    return master_id;
  }

  public byte[] getWake_up_id()
  {
    return wake_up_id;
  }

  public byte[] getExtend_esl_id()
  {
    return extend_esl_id;
  }

  public byte[] getEslid()
  {
    return eslid;
  }

  public byte getSet_channel()
  {
    return set_channel;
  }

  public void setSet_channel(byte set_channel)
  {
    this.set_channel = set_channel;
  }

  public byte getGroup_channel()
  {
    return group_channel;
  }

  public void setGroup_channel(byte group_channel)
  {
    this.group_channel = group_channel;
  }

  public byte getEsl_channel()
  {
    return esl_channel;
  }

  public void setEsl_channel(byte esl_channel)
  {
    this.esl_channel = esl_channel;
  }

  public byte getEsl_mask()
  {
    return esl_mask;
  }

  public void setEsl_mask(byte esl_mask)
  {
    this.esl_mask = esl_mask;
  }

  /**
   * Four arrays of 4 bytes plus four single bytes gives 16 + 4 = 20. Keep this in step with encode
   * if a field is added or resized.
   */
  public int calcSize()
  {
    int __size = 0;
    __size += 4;
    __size += 4;
    __size += 4;
    __size += 4;
    __size += 1;
    __size += 1;
    __size += 1;
    __size += 1;
    return __size;
  }

  public void encode(OutputStream output) throws IOException
  {
    DataOutputStream __dos = getDataOutput(output);
    for (int i = 0; i < 4; i++)
    {
      writeByte(this.master_id[i], __dos);
    }
    for (int i = 0; i < 4; i++)
    {
      writeByte(this.wake_up_id[i], __dos);
    }
    for (int i = 0; i < 4; i++)
    {
      writeByte(this.extend_esl_id[i], __dos);
    }
    for (int i = 0; i < 4; i++)
    {
      writeByte(this.eslid[i], __dos);
    }
    // The four one-byte fields follow the 16 array bytes, at offsets 16 to 19 of the record.
    writeByte(this.set_channel, __dos);
    writeByte(this.group_channel, __dos);
    writeByte(this.esl_channel, __dos);
    writeByte(this.esl_mask, __dos);
  }

  /**
   * Reads exactly 20 bytes, overwriting the existing arrays element by element instead of
   * allocating new ones, so array references taken earlier from the getters see the decoded
   * values.
   */
  public Struct decode(InputStream input) throws IOException
  {
    DataInputStream __dis = getDataInput(input);
    for (int i = 0; i < 4; i++)
    {
      this.master_id[i] = readByte(__dis);
    }
    for (int i = 0; i < 4; i++)
    {
      this.wake_up_id[i] = readByte(__dis);
    }
    for (int i = 0; i < 4; i++)
    {
      this.extend_esl_id[i] = readByte(__dis);
    }
    for (int i = 0; i < 4; i++)
    {
      this.eslid[i] = readByte(__dis);
    }
    this.set_channel = readByte(__dis);
    this.group_channel = readByte(__dis);
    this.esl_channel = readByte(__dis);
    this.esl_mask = readByte(__dis);
    return this;
  }

  void format(Struct.TextStructFormat structFormat, int level)
  {
    structFormat.beginStruct("EslId", level);
    structFormat.writeArray("master_id", level + 1, this.master_id, "byte");
    structFormat.writeArray("wake_up_id", level + 1, this.wake_up_id, "byte");
    structFormat.writeArray("extend_esl_id", level + 1, this.extend_esl_id, "byte");
    structFormat.writeArray("eslid", level + 1, this.eslid, "byte");
    structFormat.write("set_channel", level + 1, this.set_channel, "byte");
    structFormat.write("group_channel", level + 1, this.group_channel, "byte");
    structFormat.write("esl_channel", level + 1, this.esl_channel, "byte");
    structFormat.write("esl_mask", level + 1, this.esl_mask, "byte");
    structFormat.endStruct("EslId", level);
  }
}
