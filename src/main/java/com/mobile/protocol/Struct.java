/*
 * Serializes fixed-layout binary records. Subclasses supply encode, decode and calcSize, building
 * them from the primitive read/write helpers here, which map Java types onto 8- to 64-bit fields
 * in the byte order set by the shared static byteOrder. encodeToByteArray sizes a
 * FixedLengthByteArrayOutputStream from calcSize before encode runs, so the two must agree.
 * Strings occupy fixed zero-padded fields, and BitInputStream and BitOutputStream carry sub-byte
 * fields most significant bit first. toString walks the struct through format into a
 * TextStructFormat, which renders nested structs, arrays and lists as indented text.
 */
package com.mobile.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class Struct {
	/**
	 * Shared by every Struct and every thread, and read by each helper at call time, so changing
	 * it between encode and decode changes the byte layout. DataInput and DataOutput are always
	 * big-endian, so LITTLE_ENDIAN is produced by reversing bytes.
	 */
	public static int byteOrder = Struct.LITTLE_ENDIAN;
	private static final int TRUE = 1;
	private static final int FALSE = 0;
	public static final int LITTLE_ENDIAN = 0;
	public static final int BIG_ENDIAN = 1;

	public Struct() {
	}

	/**
	 * The buffer is exactly calcSize() bytes and starts zeroed. An encode that writes more gets an
	 * IOException ("buffer overflow"), and one that writes less leaves zeros at the tail. With the
	 * base encode and calcSize the result is an empty array.
	 */
	public byte[] encodeToByteArray() throws IOException {
		FixedLengthByteArrayOutputStream stream = new FixedLengthByteArrayOutputStream(calcSize());
		encode(stream);
		return stream.getBuffer();
	}

	public void encode(OutputStream ostream) throws IOException {
	}

	public Struct decode(InputStream istream) throws IOException {
		return this;
	}

	public int calcSize() {
		return 0;
	}

	/**
	 * Always consumes exactly len bytes, then keeps only the part before the first zero byte, so a
	 * field written by writeString reads back as the original text unless it was cut.
	 */
	public String readString(DataInput dis, int len) throws IOException {
		byte[] rawBytes = new byte[len];
		dis.readFully(rawBytes);
		return this.getString(rawBytes);
	}

	public void writeString(String str, int len, DataOutput dos) throws IOException {
		// The cut is made by byte count of getBytes() in the platform charset.
		int slen = this.isEmpty(str) ? 0 : str.getBytes().length;
		int wlen = (slen < len) ? slen : len;
		// The field always takes exactly len bytes. For example, "abc" with len 10 writes 3 bytes
		// and 7 zeros. A string of len or more bytes is cut and gets no terminating zero.
		int padding = len - wlen;

		if (wlen > 0) {
			byte[] data = str.getBytes();
			dos.write(data, 0, wlen);
		}

		// Zeros go out in 64-byte chunks: a padding of 150 gives two full writes of 64 and one of
		// 22.
		if (padding > 0) {
			byte[] buf = new byte[64];
			Arrays.fill(buf, (byte) 0);
			int blocks = padding / buf.length;
			int leftover = padding % buf.length;
			for (int i = 0; i < blocks; i++) {
				dos.write(buf);
			}
			if (leftover > 0) {
				dos.write(buf, 0, leftover);
			}
		}
	}

	protected DataInputStream getDataInput(InputStream istream) {
		if (istream instanceof DataInputStream) {
			return (DataInputStream) istream;
		} else {
			return new DataInputStream(istream);
		}
	}

	protected DataOutputStream getDataOutput(OutputStream ostream) {
		if (ostream instanceof DataOutputStream) {
			return (DataOutputStream) ostream;
		} else {
			return new DataOutputStream(ostream);
		}
	}

	public byte readByte(DataInput dis) throws IOException {
		return dis.readByte();
	}

	public void writeByte(byte value, DataOutput dos) throws IOException {
		dos.writeByte(value);
	}

	public byte readInt8(DataInput dis) throws IOException {
		return this.readByte(dis);
	}

	public void writeInt8(byte value, DataOutput dos) throws IOException {
		this.writeByte(value, dos);
	}

	/**
	 * The signed byte is widened without sign, so 0xFF reads as 255 rather than -1.
	 */
	public int readUint8(DataInput dis) throws IOException {
		return this.toUnsignedInt(this.readByte(dis));
	}

	/**
	 * Only the low 8 bits survive the cast, so 300 is written as 0x2C.
	 */
	public void writeUint8(int value, DataOutput dos) throws IOException {
		this.writeByte((byte) value, dos);
	}

	/**
	 * Char fields are not swapped by byteOrder. DataInput and DataOutput always handle them
	 * big-endian.
	 */
	public char readChar(DataInput dis) throws IOException {
		return dis.readChar();
	}

	public void writeChar(char value, DataOutput dos) throws IOException {
		dos.writeChar(value);
	}

	/**
	 * Only a byte equal to 1 reads as true, so 0, 2 and 0xFF all read as false. writeBoolean emits
	 * 1 or 0.
	 */
	public boolean readBoolean(DataInput dis) throws IOException {
		return (dis.readByte() == TRUE);
	}

	public void writeBoolean(boolean value, DataOutput dos) throws IOException {
		int data = value ? TRUE : FALSE;
		dos.writeByte(data);
	}

	/**
	 * DataInput returns the big-endian value. Under LITTLE_ENDIAN the bytes are reversed, so the
	 * wire bytes 01 00 read as 1. The wider helpers below follow the same pattern.
	 */
	public short readShort(DataInput dis) throws IOException {
		short value = dis.readShort();
		return (byteOrder == LITTLE_ENDIAN) ? Short.reverseBytes(value) : value;
	}

	public void writeShort(short value, DataOutput dos) throws IOException {
		short data = (byteOrder == LITTLE_ENDIAN) ? Short.reverseBytes(value) : value;
		dos.writeShort(data);
	}

	public short readInt16(DataInput dis) throws IOException {
		return this.readShort(dis);
	}

	public void writeInt16(short value, DataOutput dos) throws IOException {
		this.writeShort(value, dos);
	}

	public int readUint16(DataInput dis) throws IOException {
		return this.toUnsignedInt(this.readShort(dis));
	}

	public void writeUint16(int value, DataOutput dos) throws IOException {
		this.writeShort((short) value, dos);
	}

	public int readInt(DataInput dis) throws IOException {
		int value = dis.readInt();
		return (byteOrder == LITTLE_ENDIAN) ? Integer.reverseBytes(value) : value;
	}

	/**
	 * With LITTLE_ENDIAN, writeInt(1) reverses to 0x01000000, which DataOutput emits as 01 00 00
	 * 00.
	 */
	public void writeInt(int value, DataOutput dos) throws IOException {
		int data = (byteOrder == LITTLE_ENDIAN) ? Integer.reverseBytes(value) : value;
		dos.writeInt(data);
	}

	public int readInt32(DataInput dis) throws IOException {
		return this.readInt(dis);
	}

	public void writeInt32(int value, DataOutput dos) throws IOException {
		this.writeInt(value, dos);
	}

	/**
	 * Widening through toUnsignedLong keeps values above Integer.MAX_VALUE positive: bytes FF FF
	 * FF FF give 4294967295. The writer keeps only the low 32 bits.
	 */
	public long readUint32(DataInput dis) throws IOException {
		return this.toUnsignedLong(this.readInt(dis));
	}

	public void writeUint32(long value, DataOutput dos) throws IOException {
		this.writeInt((int) value, dos);
	}

	public long readLong(DataInput dis) throws IOException {
		long value = dis.readLong();
		return (byteOrder == LITTLE_ENDIAN) ? Long.reverseBytes(value) : value;
	}

	public void writeLong(long value, DataOutput dos) throws IOException {
		long data = (byteOrder == LITTLE_ENDIAN) ? Long.reverseBytes(value) : value;
		dos.writeLong(data);
	}

	public long readInt64(DataInput dis) throws IOException {
		return this.readLong(dis);
	}

	public void writeInt64(long value, DataOutput dos) throws IOException {
		this.writeLong(value, dos);
	}

	/**
	 * Floats are swapped through their raw int bits, because the reversal must act on the encoded
	 * bytes, not on the numeric value.
	 */
	public float readFloat(DataInput dis) throws IOException {
		float value = dis.readFloat();
		if (byteOrder == LITTLE_ENDIAN) {
			int bits = Float.floatToIntBits(value);
			bits = Integer.reverseBytes(bits);
			value = Float.intBitsToFloat(bits);
		}
		return value;
	}

	public void writeFloat(float value, DataOutput dos) throws IOException {
		float data = value;
		if (byteOrder == LITTLE_ENDIAN) {
			int bits = Float.floatToIntBits(value);
			bits = Integer.reverseBytes(bits);
			data = Float.intBitsToFloat(bits);
		}
		dos.writeFloat(data);
	}

	public double readDouble(DataInput dis) throws IOException {
		double value = dis.readDouble();
		if (byteOrder == LITTLE_ENDIAN) {
			long bits = Double.doubleToLongBits(value);
			bits = Long.reverseBytes(bits);
			value = Double.longBitsToDouble(bits);
		}
		return value;
	}

	public void writeDouble(double value, DataOutput dos) throws IOException {
		double data = value;
		if (byteOrder == LITTLE_ENDIAN) {
			long bits = Double.doubleToLongBits(value);
			bits = Long.reverseBytes(bits);
			data = Double.longBitsToDouble(bits);
		}
		dos.writeDouble(data);
	}

	/**
	 * Bits arrive most significant first and are shifted in from the right, so reading 1, 0, 1
	 * with num_of_bits 3 returns 5. Asking for more than 32 bits pushes the earliest ones out of
	 * the int, and zero bits returns 0.
	 */
	public int readBits(BitInputStream bis, int num_of_bits) throws IOException {
		int value = 0;
		for (int i = 0; i < num_of_bits; ++i) {
			if (i > 0) {
				value = value << 1;
			}
			boolean bit = (bis.read() != 0);
			if (bit) {
				value = value | 1;
			}
		}
		return value;
	}

	/**
	 * The mask walks from the top requested bit down to bit 0, and BitOutputStream turns any
	 * nonzero masked value into a 1. Value 5 with 3 bits writes 1, 0, 1, and bits above
	 * num_of_bits are ignored. With num_of_bits 0 the shift count is -1, which Java treats as 63,
	 * so the mask is negative and nothing is written.
	 */
	public void writeBits(int value, int num_of_bits, BitOutputStream bos) throws IOException {
		long mask = 1L << (num_of_bits - 1);
		while (mask > 0) {
			bos.write((int) (value & mask));
			mask = mask >> 1;
		}
	}

	private boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}

		return (str.length() == 0);
	}

	private String getString(byte[] rawBytes) {
		int index = 0;
		for (; index < rawBytes.length; index++) {
			if (rawBytes[index] == 0) {
				break;
			}
		}
		return new String(rawBytes, 0, index);
	}

	/**
	 * This is an inner class, so it is created through a Struct instance. value holds the current
	 * byte and index the next bit to return, counting from 7 down to 0. An index of -1 means a
	 * fresh byte must be fetched.
	 */
	public class BitInputStream extends InputStream {
		private int value;
		private int index;
		private InputStream input;

		public BitInputStream(InputStream istream) {
			this.input = istream;
			this.value = 0;
			this.index = -1;
		}

		@Override
		public int read() throws IOException {
			// End of input throws here instead of returning -1, so readBits only ever sees 0 or 1.
			if (index < 0) {
				this.value = this.input.read();
				if (this.value == -1) {
					throw new IOException("unexpected EOF");
				}
				this.index = 7;
			}

			int bit = this.value & (1 << this.index);
			this.index--;
			return (bit == 0) ? 0 : 1;
		}

		@Override
		public void close() throws IOException {
			this.input.close();
		}
	}

	/**
	 * Bits are packed most significant first into value, and num counts how many are pending. A
	 * byte is emitted once eight have gathered.
	 */
	public class BitOutputStream extends OutputStream {
		private int value;
		private int num;
		private OutputStream ostream;

		public BitOutputStream(OutputStream ostream) {
			this.value = 0;
			this.num = 0;
			this.ostream = ostream;
		}

		@Override
		public void write(int bit) throws IOException {
			int data = (bit != 0) ? 1 : 0;
			this.value = this.value << 1 | data;
			this.num += 1;
			if (this.num == 8) {
				this.ostream.write(this.value);
				this.num = 0;
				this.value = 0;
			}
		}

		/**
		 * Pads a partial byte with zero bits on the low side and emits it: pending bits 1, 0, 1
		 * become 10100000, i.e. 0xA0. Call end or close after the last field, because flush does
		 * not emit a partial byte.
		 */
		public void end() throws IOException {
			if (this.num > 0) {
				this.value = this.value << (8 - num);
				this.ostream.write(this.value);
				this.num = 0;
				this.value = 0;
			}
		}

		@Override
		public void flush() throws IOException {
			this.ostream.flush();
		}

		@Override
		public void close() throws IOException {
			this.end();
			this.ostream.close();
		}
	}

	/**
	 * Capacity is fixed at construction and never grows, so writing past size raises IOException
	 * instead of reallocating. getBuffer hands out the internal array itself, including any
	 * unwritten zero tail.
	 */
	public class FixedLengthByteArrayOutputStream extends OutputStream {
		private int position;
		private int size;
		private byte[] buffer;

		public FixedLengthByteArrayOutputStream(int size) {
			if (size < 0) {
				throw new IllegalArgumentException("Negative initial size: " + size);
			}

			this.position = 0;
			this.size = size;
			this.buffer = new byte[size];
			Arrays.fill(this.buffer, (byte) 0);
		}

		public byte[] getBuffer() {
			return this.buffer;
		}

		@Override
		public void write(int data) throws IOException {
			if (this.position >= this.size) {
				throw new IOException("buffer overflow");
			}
			this.buffer[this.position++] = (byte) data;
		}
	}

	/**
	 * These mask off sign extension: byte -1 gives 255, short -1 gives 65535, and int -1 gives
	 * 4294967295.
	 */
	public static int toUnsignedInt(byte x) {
		return x & 0xff;
	}

	public static int toUnsignedInt(short x) {
		return x & 0xffff;
	}

	public static long toUnsignedLong(int x) {
		return x & 0xffffffffL;
	}

	/**
	 * The opening line carries no indent because the caller has already printed the field prefix,
	 * so level only indents the closing brace. At this level nothing is printed between the
	 * braces.
	 */
	void format(TextStructFormat structFormat, int level) {
		structFormat.beginStruct(this.getClass().getCanonicalName(), level);
		structFormat.endStruct(this.getClass().getCanonicalName(), level);
	}

	public String toString() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TextStructFormat textFormat = new TextStructFormat(baos);
		this.format(textFormat, 0);
		return baos.toString();
	}

	/**
	 * Each field goes on its own line, indented four spaces per nesting level. Nested structs,
	 * lists and struct arrays recurse through Struct.format for their contents.
	 */
	public class TextStructFormat {

		private static final String INDENT = "    ";
		private PrintStream printStream;
		private StringBuilder stringBuilder;

		public TextStructFormat(OutputStream ostream) {
			this.printStream = new PrintStream(ostream);
			this.stringBuilder = new StringBuilder();
		}

		/**
		 * type selects both the cast and the format, so value must be the matching box: "uint8"
		 * and "uint16" expect Integer, and "uint32" expects Long. A mismatched box throws
		 * ClassCastException, and an unlisted name throws IllegalArgumentException.
		 */
		private String getValueString(Object value, String type) {
			if (value == null) {
				return "null";
			}

			String strValue;
			switch (type) {
			case "char":
				strValue = toString((Character) value);
				break;
			case "byte":
				strValue = toString((Byte) value);
				break;
			case "uint8":
				strValue = toUint8String((Integer) value);
				break;
			case "boolean":
				strValue = toString((Boolean) value);
				break;
			case "short":
			case "int16":
				strValue = toString((Short) value);
				break;
			case "uint16":
				strValue = toUint16String((Integer) value);
				break;
			case "int":
			case "int32":
				strValue = toString((Integer) value);
				break;
			case "uint32":
				strValue = toUint32String((Long) value);
				break;
			case "long":
				strValue = toString((Long) value);
				break;
			case "float":
				strValue = toString((Float) value);
				break;
			case "double":
				strValue = toString((Double) value);
				break;
			default:
				throw new IllegalArgumentException("unknown type name " + type);
			}
			return strValue;
		}

		public void beginStruct(String structName, int level) {
			this.printStream.println(structName + " {");
		}

		public void endStruct(String structName, int level) {
			this.printStream.print(getIndent(level) + "}");
		}

		public void write(String fieldName, int level, Object value, String type) {
			String strValue = this.getValueString(value, type);
			this.printStream.println(this.getIndent(level) + fieldName + " = " + strValue + ";");
		}

		/**
		 * Truncation here counts chars, not bytes, so "abcdef" with len 3 prints "abc".
		 */
		public void writeString(String fieldName, int level, String value, int len) {
			String strValue;
			if (value == null) {
				strValue = "null";
			} else {
				if (value.length() > len) {
					strValue = value.substring(0, len);
				} else {
					strValue = value;
				}
			}
			this.printStream.println(this.getIndent(level) + fieldName + " = \"" + strValue + "\";");
		}

		/**
		 * A null struct prints as {} with no semicolon. Otherwise the struct's own format prints
		 * its body, and the println ends the closing brace's line.
		 */
		public void writeStruct(String fieldName, Struct value, int level) {
			this.printStream.print(this.getIndent(level) + fieldName + " = ");

			if (value == null) {
				this.printStream.println("{}");
			} else {
				value.format(this, level);
				this.printStream.println();
			}
		}

		/**
		 * Array.get boxes primitive elements, so an int[] feeds Integer values to getValueString,
		 * and the type name must match that box. A three-element array prints as 3[a, b, c];.
		 */
		public void writeArray(String fieldName, int level, Object value, String type) {
			this.printStream.print(this.getIndent(level) + fieldName + " = ");

			if (value == null) {
				this.printStream.println("null");
			} else {
				int length = Array.getLength(value);
				this.printStream.print(String.format("%d[", length));
				for (int i = 0; i < length; i++) {
					Object val = Array.get(value, i);
					String strValue = getValueString(val, type);
					if (i > 0) {
						this.printStream.print(", ");
					}
					this.printStream.print(strValue);
				}
				this.printStream.println("];");
			}
		}

		/**
		 * Elements are separated by a comma and a line break, and each is prefixed with its
		 * position, like [0]:, and formatted one level deeper. An empty list prints 0[]; on one
		 * line.
		 */
		public void writeList(String fieldName, int level, List<? extends Struct> list) {
			this.printStream.print(this.getIndent(level) + fieldName + " = ");

			if (list == null) {
				this.printStream.println("null;");
			} else if (list.size() == 0) {
				this.printStream.println("0[];");
			} else {
				this.printStream.println(String.format("%d[", list.size()));
				int count = 0;
				for (Struct value : list) {
					if (count > 0) {
						this.printStream.println(", ");
					}
					this.printStream.print(this.getIndent(level + 1));
					this.printStream.print(String.format("[%d]:", count));
					value.format(this, level + 1);

					count++;
				}
				this.printStream.println();
				this.printStream.println(this.getIndent(level) + "];");
			}
		}

		/**
		 * Uses the same layout as writeList but reads elements reflectively, casting each to
		 * Struct.
		 */
		public void writeStructArray(String fieldName, int level, Object value) {
			this.printStream.print(this.getIndent(level) + fieldName + " = ");

			if (value == null) {
				this.printStream.println("null");
			} else {
				int length = Array.getLength(value);
				if (length == 0) {
					this.printStream.println("0[];");
				} else {
					this.printStream.println(String.format("%d[", length));
					for (int i = 0; i < length; i++) {
						if (i > 0) {
							this.printStream.println(", ");
						}
						this.printStream.print(this.getIndent(level + 1));
						Struct structData = (Struct) Array.get(value, i);
						this.printStream.print(String.format("[%d]:", i));
						structData.format(this, level + 1);
					}
					this.printStream.println();
					this.printStream.println(this.getIndent(level) + "];");
				}
			}
		}

		/**
		 * Prints the lowest bits_num bits of value, most significant first, so value 5 with
		 * bits_num 4 prints BIN:0101.
		 */
		public void writeBits(String fieldName, int value, int level, int bits_num) {
			this.printStream.print(this.getIndent(level) + fieldName + ":" + bits_num + " = BIN:");

			int mask = 1 << (bits_num - 1);
			for (int i = 0; i < bits_num; i++) {
				char bit = ((mask & value) != 0) ? '1' : '0';
				this.printStream.print(bit);
				mask = mask >>> 1;
			}
			this.printStream.println(";");
		}

		/**
		 * One builder is reused, so it is cleared first. Level 2 yields eight spaces.
		 */
		private String getIndent(int level) {
			this.stringBuilder.setLength(0);
			for (int i = 0; i < level; i++) {
				this.stringBuilder.append(INDENT);
			}
			return this.stringBuilder.toString();
		}

		private String toString(char value) {
			return String.format("%c", value);
		}

		/**
		 * Formatter renders a negative byte at the byte's own width, so -1 prints FF.
		 */
		private String toString(byte value) {
			return String.format("%02X", value);
		}

		private String toUint8String(int value) {
			return String.format("(DEC:%d HEX:%02X)", value, value);
		}

		private String toString(boolean value) {
			return value ? "true" : "false";
		}

		/**
		 * The decimal part keeps the sign while the hex part uses 16 bits, so -1 prints (DEC:-1
		 * HEX:FFFF).
		 */
		private String toString(short value) {
			return String.format("(DEC:%d HEX:%04X)", value, value);
		}

		private String toUint16String(int value) {
			return String.format("(DEC:%d HEX:%04X)", value, value);
		}

		private String toString(int value) {
			return String.format("(DEC:%d HEX:%08X)", value, value);
		}

		private String toUint32String(long value) {
			return String.format("(DEC:%d HEX:%08X)", value, value);
		}

		private String toString(long value) {
			return String.format("(DEC:%d HEX:%016X)", value, value);
		}

		private String toString(float value) {
			return String.format("%f", value);
		}

		private String toString(double value) {
			return String.format("%f", value);
		}
	}

}
