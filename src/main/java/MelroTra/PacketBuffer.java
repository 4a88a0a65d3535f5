package MelroTra;

import java.util.Arrays;

/** A typed packet of bytes with a read position: its id, its critical flag and its data. */
class PacketBuffer {
  protected TextBuffer out = new TextBuffer();
  private int id;
  private boolean critical;
  private byte[] data = new byte[0];
  private int position;
  private int length;

  public void init(int id) {
    init(id, false);
  }

  public void init(int id, boolean critical) {
    this.id = id;
    this.critical = critical;
    setData(new byte[0], 0);
    update();
  }

  public byte[] getData() {
    return data.clone();
  }

  public int getDataLength() {
    return data.length;
  }

  /** Sets the data to the first length bytes. */
  public void setData(byte[] bytes, int length) {
    data = Arrays.copyOf(bytes, length);
  }

  /** Takes the data set: the length shown and the read position start anew. */
  public void update() {
    length = data.length;
    rewind();
  }

  public void rewind() {
    position = 0;
  }

  public boolean hasValue() {
    return position < data.length;
  }

  public int readInt(int bytes) {
    return (int) read(bytes);
  }

  public long readLong() {
    return read(8);
  }

  /** Writes the time as eight bytes, most significant first. */
  protected void encodeTime(TextBuffer buffer, long time) {
    byte[] bytes = new byte[8];
    for (int i = 0; i < 8; i++) {
      bytes[i] = (byte) (time >>> (56 - 8 * i));
    }
    buffer.setBytes(bytes);
  }

  private long read(int bytes) {
    if (position + bytes > data.length) {
      throw new ValueTypeException(112, "Not enough data for the value.");
    }
    long value = 0;
    for (int i = 0; i < bytes; i++) {
      value = (value << 8) | (data[position++] & 0xff);
    }
    return value;
  }

  @Override
  public String toString() {
    out.clear();
    out.append("Packet ").append(id).append(critical ? " (critical)" : "").append(", ").append(length).append(" bytes");
    return out.asString();
  }
}
