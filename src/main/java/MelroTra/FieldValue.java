/*
 * Reads and writes single typed values on a FrameBuffer, choosing the layout by the high nibble of
 * the format code: fixed-width numbers, 16-byte values, sized strings and binaries, counted
 * compounds, and arrays kept as raw bytes. read recurses for described values and for compound
 * items. write mirrors read and picks the short or long size form by length.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** An AMQP 1.0 typed value: its format code and value (Long, Boolean, String, byte[], a list of values, or descriptor and value when described). */
public class FieldValue {
	final int code;
	final Object value;

	FieldValue(int code, Object value) {
		this.code = code;
		this.value = value;
	}

	public long toLong() {
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		return value instanceof Long ? (Long) value : -1;
	}

	static FieldValue read(FrameBuffer r) throws IpworksException {
		int code = r.readByte() & 0xFF;
		int kind = code >>> 4;
		if (code == 0x00)
			return new FieldValue(0, new FieldValue[] {read(r), read(r)});
		if (kind == 0x4 && code <= 0x45)
			return new FieldValue(code, code == 0x41 || code == 0x42 ? (Object) (code == 0x41)
					: code == 0x45 ? new ArrayList<FieldValue>() : code == 0x40 ? null : (Object) 0L);
		if (kind >= 0x5 && kind <= 0x8) {
			// The width doubles with the nibble: kind 5 reads one byte, 6 reads two, 7 reads four
			// and 8 reads eight.
			int bits = 8 << (kind - 5);
			long v = r.readNumber(bits / 8);
			if (code == 0x51 || code == 0x54 || code == 0x55 || code == 0x61 || code == 0x71 || code == 0x81 || code == 0x83)
				v = v << (64 - bits) >> (64 - bits);
			return new FieldValue(code, code == 0x56 ? (Object) (v != 0) : (Object) v);
		}
		if (kind == 0x9)
			return new FieldValue(code, r.readBytes(16));
		if (kind == 0xa || kind == 0xb) {
			byte[] b = r.readBytes((int) r.readNumber(kind == 0xa ? 1 : 4));
			return new FieldValue(code, (code & 0xF) == 1 ? new String(b, StandardCharsets.UTF_8)
					: (code & 0xF) == 3 ? new String(b, StandardCharsets.US_ASCII) : b);
		}
		if (kind == 0xc || kind == 0xd) {
			int width = kind == 0xc ? 1 : 4;
			// The size counts every byte after the size field, the count included, so end is where
			// the compound must finish, and a mismatch is rejected.
			long end = r.readNumber(width) + r.position;
			long count = r.readNumber(width);
			List<FieldValue> items = new ArrayList<FieldValue>();
			for (long i = 0; i < count; i++)
				items.add(read(r));
			if (r.position != end)
				throw new IpworksException(601, "Malformed frame; compound size does not match its content.");
			return new FieldValue(code, items);
		}
		if (kind == 0xe || kind == 0xf) {
			int width = kind == 0xe ? 1 : 4;
			int size = (int) r.readNumber(width);
			// The position steps back over the size so that the raw bytes keep their size prefix,
			// which lets write copy them back unchanged.
			r.position -= width;
			return new FieldValue(code, r.readBytes(size + width));
		}
		throw new IpworksException(601, "Malformed frame; unknown type code 0x" + Integer.toHexString(code) + ".");
	}

	@SuppressWarnings("unchecked")
	void write(FrameBuffer w) {
		int kind = code >>> 4;
		if (code == 0x00) {
			w.writeByte(0);
			((FieldValue[]) value)[0].write(w);
			((FieldValue[]) value)[1].write(w);
		} else if (kind == 0xc || kind == 0xd) {
			List<FieldValue> items = (List<FieldValue>) value;
			FrameBuffer body = new FrameBuffer();
			for (FieldValue f : items)
				(f == null ? new FieldValue(0x40, null) : f).write(body);
			// The short form needs a body under 255 bytes and fewer than 256 items; otherwise
			// adding 0x10 to the code selects the four-byte form.
			boolean small = kind == 0xc && body.length < 255 && items.size() < 256;
			int width = small ? 1 : 4;
			w.writeByte(small || kind == 0xd ? code : code + 0x10);
			// The size field counts the count field plus the body, matching end in read.
			w.writeNumber(body.length + width, width);
			w.writeNumber(items.size(), width);
			w.write(body.toByteArray());
		} else if (kind == 0xa || kind == 0xb) {
			byte[] b = value instanceof String ? ((String) value).getBytes((code & 0xF) == 3
					? StandardCharsets.US_ASCII : StandardCharsets.UTF_8) : (byte[]) value;
			boolean small = kind == 0xa && b.length < 256;
			w.writeByte(small || kind == 0xb ? code : code + 0x10);
			w.writeNumber(b.length, small ? 1 : 4);
			w.write(b);
		} else {
			w.writeByte(code);
			if (kind >= 0x5 && kind <= 0x8)
				w.writeNumber(toLong(), 1 << (kind - 5));
			else if (kind >= 0x9)
				w.write((byte[]) value);
		}
	}
}
