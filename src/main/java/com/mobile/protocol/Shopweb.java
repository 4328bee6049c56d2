/*
 * Encodes a 7-byte record of a one-byte version, a four-byte sku and a two-byte stock count, and
 * decodes it back in the same order into this object.
 */
package com.mobile.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Shopweb extends Struct
{

  private byte version = 0;

  /**
   * Held as a long so the whole unsigned four-byte range fits; encode sends it as 4 bytes through
   * writeUint32.
   */
  private long sku = 0;

  /**
   * Held as an int for the same reason and sent as 2 bytes through writeUint16.
   */
  private int stock = 0;

  public byte getVersion()
  {
    return version;
  }

  public void setVersion(byte version)
  {
    this.version = version;
  }

  public long getSku()
  {
    return sku;
  }

  public void setSku(long sku)
  {
    this.sku = sku;
  }

  public int getStock()
  {
    return stock;
  }

  public void setStock(int stock)
  {
    this.stock = stock;
  }

  /**
   * 1 + 4 + 2 = 7, matching the three writes in encode.
   */
  public int calcSize()
  {
    int __size = 0;
    __size += 1;
    __size += 4;
    __size += 2;
    return __size;
  }

  public void encode(OutputStream output) throws IOException
  {
    DataOutputStream __dos = getDataOutput(output);
    writeByte(this.version, __dos);
    writeUint32(this.sku, __dos);
    writeUint16(this.stock, __dos);
  }

  /**
   * Fills all three fields from the stream and returns this.
   */
  public Struct decode(InputStream input) throws IOException
  {
    DataInputStream __dis = getDataInput(input);
    this.version = readByte(__dis);
    this.sku = readUint32(__dis);
    this.stock = readUint16(__dis);
    return this;
  }

  void format(Struct.TextStructFormat structFormat, int level)
  {
    structFormat.beginStruct("Shopweb", level);
    structFormat.write("version", level + 1, this.version, "byte");
    structFormat.write("sku", level + 1, this.sku, "uint32");
    structFormat.write("stock", level + 1, this.stock, "uint16");
    structFormat.endStruct("Shopweb", level);
  }
}
