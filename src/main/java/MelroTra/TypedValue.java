/*
 * A typed value in a packet buffer, where a type code from 1 to 6 decides which accessor may be
 * used: string, time, key id, bytes, boolean or seconds. Each accessor calls checkType first and
 * throws ValueTypeException on a mismatch. The type starts at 0, so setInt or setIntWithFlag must
 * run before any read.
 */
package MelroTra;

public class TypedValue extends PacketBuffer {
	private int type = 0;
	private TextBuffer buffer = new TextBuffer();
	protected int indent = 1;

	public TypedValue() {}

	public void setInt(int offset, int type) {
		init(offset);
		this.type = type;
	}

	public void setIntWithFlag(int offset, int type, boolean flag) {
		init(offset, flag);
		this.type = type;
	}

	public String getString() {
		checkType(1);
		// The shared buffer is cleared on each call, so the string reflects only the current data.
		buffer.clear();
		ValueFormat.decodeText(buffer, getData(), 0, getDataLength());
		return buffer.asString();
	}

	public long getTime() {
		checkType(2);

		// Reading starts from the beginning, and an empty value yields ValueFormat's default time.
		rewind();
		if (hasValue())
			return readLong();
		else
			return ValueFormat.defaultTime();
	}

	public void setTime(long timeValue) {
		TextBuffer pBuf = new TextBuffer();
		checkType(2);
		encodeTime(pBuf, timeValue);
		setData(pBuf.getBytes(), pBuf.length());
		update();
	}

	public int getSeconds() {
		checkType(6);
		rewind();
		return readInt(4);
	}

	public byte[] getKeyId() {
		checkType(3);
		return getData();
	}

	public void setKeyId(byte[] noId, int offset) {
		checkType(3);
		setData(noId, offset);
		update();
	}

	public byte[] getBytes() {
		checkType(4);
		return getData();
	}

	public int getBytesLength() {
		checkType(4);
		return getDataLength();
	}

	public void setBytes(byte[] data, int offset) {
		checkType(4);
		setData(data, offset);
		update();
	}

	public boolean getBool() {
		checkType(5);
		// Java bytes are signed, so a first byte of 0x80 or above counts as false, as does empty
		// data.
		return getDataLength() >= 1 && getData()[0] > 0;
	}

	private void checkType(int expType) throws ValueTypeException {
		if (expType != type)
			throw new ValueTypeException(111, "The value type is not match.");
	}

	public String toString() {
		// After the parent's call, this appends a line break to out and then one tab per indent
		// level.
		super.toString();

		out.append("\r\n");
		for (int i = indent; i-- > 0;)
			out.append('\t');

		switch (type) {
		case 1:
			out.append("String: ");
			out.append(getString());
			break;
		case 2:
			out.append("Time: ");
			ValueFormat.formatTime(getTime(), "dd-MMM-yyyy HH:mm:ss", out);
			break;
		case 3:
			out.append("KeyId: ");
			ValueFormat.appendHex(getKeyId(), 8, out);
			break;
		case 4:
			out.append("Bytes: ");
			ValueFormat.appendHex(getBytes(), getBytesLength(), out);
			break;
		case 5:
			out.append("Bool: ");
			out.append(getBool() ? "True" : "False");
			break;
		case 6:
			out.append("Time(seconds): ");
			// The mask prints the int as unsigned, so -1 shows as 4294967295.
			out.append(getSeconds() & 0xFFFFFFFFl);
			break;
		default:
			out.append("Unknown value type");
			break;
		}

		return out.asString();
	}
}
