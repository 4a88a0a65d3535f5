/*
 * Holds a described composite as a descriptor, a body format code and a list of fields, and
 * converts it to and from frame bytes through FieldValue and FrameBuffer. decode reads one value
 * that must have code 0, a descriptor and value pair, and setFrom splits that pair; encode
 * rebuilds it. Subclasses set the descriptor and code with setTag and setFlags, fill fields with
 * setField and the from* helpers, and read them back with getField, getLong, getInt and asTable.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** An AMQP 1.0 described composite (a performative or message section): its descriptor and its fields. */
public class FieldTypeBase {
	private FieldValue descriptor = new FieldValue(0x40, null);
	private int code = 0x45;
	private List<FieldValue> fields = new ArrayList<FieldValue>();

	public void decode(FrameBuffer reader) throws IpworksException {
		FieldValue v = FieldValue.read(reader);
		if (v.code != 0)
			throw new IpworksException(601, "Malformed frame; the payload is not a described type.");
		setFrom(v);
	}

	@SuppressWarnings("unchecked")
	void setFrom(FieldValue described) {
		FieldValue[] parts = (FieldValue[]) described.value;
		descriptor = parts[0];
		code = parts[1].code;
		fields = new ArrayList<FieldValue>();
		// For the three list codes, the body's items become the fields. Any other body is kept
		// whole as the single field 0.
		if (code == 0x45 || code == 0xc0 || code == 0xd0)
			fields.addAll((List<FieldValue>) parts[1].value);
		else
			fields.add(parts[1]);
	}

	public byte[] encode() {
		boolean list = code == 0x45 || code == 0xc0 || code == 0xd0;
		// read gives code 0x45 an empty list, so a 0x45 body that has fields is written as 0xc0,
		// which FieldValue.write may widen further. A non-list body with no fields becomes a
		// null-valued 0x40.
		FieldValue body = list ? new FieldValue(code == 0x45 && !fields.isEmpty() ? 0xc0 : code, fields)
				: fields.isEmpty() ? new FieldValue(0x40, null) : fields.get(0);
		FrameBuffer w = new FrameBuffer();
		new FieldValue(0, new FieldValue[] {descriptor, body}).write(w);
		return w.toByteArray();
	}

	public void copyFrom(FieldTypeBase other) {
		descriptor = other.descriptor;
		code = other.code;
		// A new list is made, so setField on this copy leaves the other object's fields alone, but
		// the FieldValue items themselves are shared.
		fields = new ArrayList<FieldValue>(other.fields);
	}

	public FieldValue getDescriptor() {
		return descriptor;
	}

	// the first timestamp field, in milliseconds since 1970; 0 when there is none
	public long getTime() {
		for (FieldValue f : fields)
			if (f != null && f.code == 0x83)
				return f.toLong();
		return 0;
	}

	protected void setTag(FieldValue value) {
		descriptor = value;
	}

	protected FieldValue tagOf(long value) {
		return new FieldValue(0x80, value);
	}

	// the format code of the body: 0xc0 a list
	protected void setFlags(int value) {
		code = value;
	}

	public FieldValue getField(int index) {
		return index < fields.size() ? fields.get(index) : null;
	}

	public void setField(FieldValue value, int index) {
		// Gaps are padded with null-valued 0x40 fields. For example, setField(v, 3) on two fields
		// appends indexes 2 and 3 and then sets index 3.
		while (fields.size() <= index)
			fields.add(new FieldValue(0x40, null));
		fields.set(index, value);
	}

	protected long getLong(FieldValue value, long defaultValue) {
		return value == null || value.value == null ? defaultValue : value.toLong();
	}

	protected int getInt(FieldValue value, int defaultValue) {
		return (int) getLong(value, defaultValue);
	}

	protected FieldValue fromLong(long value) {
		// Code 0x70 writes four bytes and 0x80 writes eight, so 5 fits in four bytes while -1 or
		// 2^32 needs eight.
		return value >= 0 && value <= 0xFFFFFFFFL ? new FieldValue(0x70, value) : new FieldValue(0x80, value);
	}

	protected FieldValue fromInt(int value) {
		// Values from 0 to 65535 take two bytes; any other value takes four bytes under code 0x71,
		// which read sign-extends, so -1 round-trips.
		return value >= 0 && value <= 0xFFFF ? new FieldValue(0x60, (long) value) : new FieldValue(0x71, (long) value);
	}

	protected FieldValue fromString(String value) {
		return new FieldValue(value == null ? 0x40 : 0xa1, value);
	}

	// a map's entries by their plain values; null when the field holds no map
	@SuppressWarnings("unchecked")
	protected Hashtable asTable(FieldValue value) {
		if (value == null || (value.code != 0xc1 && value.code != 0xd1))
			return null;
		Hashtable<Object, Object> table = new Hashtable<Object, Object>();
		List<FieldValue> items = (List<FieldValue>) value.value;
		// The items alternate key and value, so a trailing key without a value is ignored, and so
		// is any pair with a null side.
		for (int i = 0; i + 1 < items.size(); i += 2) {
			FieldValue k = items.get(i), v = items.get(i + 1);
			if (k.value != null && v.value != null)
				table.put(k.value instanceof List ? k : k.value, v.value instanceof List ? v : v.value);
		}
		return table;
	}
}
