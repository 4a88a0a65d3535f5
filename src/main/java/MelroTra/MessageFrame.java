/*
 * Represents one protocol frame and converts it to and from bytes. The static parse method waits
 * until a ByteQueue holds a whole frame, as given by its leading four-byte size. It then hands
 * those bytes to the byte-array constructor, which reads the fixed eight-byte header, the extended
 * header, an optional typed payload and the remaining body. toBytes writes the same layout back
 * and patches in the size once the total length is known.
 */
package MelroTra;

public class MessageFrame {

	private int version;
	private int headerWords;
	private int flags = 0;
	private int channel;
	private byte[] extHeader;
	private FieldTypeBase payload;
	private byte[] body;
	private LinkFlowState handler;
	private FrameExtension extra;
	private FrameListener listener;
	private int sequence = 0;

	public MessageFrame() {
	}
	/**
	 * Layout: a 4-byte size (read into version), a 1-byte header size in 4-byte words, 1-byte
	 * flags, a 2-byte channel, then the extended header.
	 */
	public MessageFrame(byte[] buffer) throws IpworksException {
		if (buffer == null || buffer.length < 8) {
			throw new IpworksException(601, "Malformed frame; frame is too short.");
		}
		FrameBuffer reader = new FrameBuffer(buffer);
		version = reader.readInt();
		headerWords = reader.readByte() & 0xFF;
		flags = reader.readByte() & 0xFF;
		channel = reader.readShort() & 0xFFFF;

		// headerWords counts 4-byte words including the fixed 8 bytes, so 2 means no extended
		// header, and 3 yields 4 extended-header bytes.
		if (headerWords < 2 || headerWords * 4 > buffer.length) {
			throw new IpworksException(601, "Malformed frame; invalid header size.");
		}
		extHeader = reader.readBytes(headerWords * 4 - 8);
		// Decoding the payload advances the reader, and whatever bytes follow it become the body.
		if (reader.available() > 0) {
			payload = parsePayload(reader);
		}
		body = reader.readBytes(reader.length - reader.position);
	}

	public int getChannel() {
		return channel;
	}

	public byte[] getBody() {
		return body;
	}

	public FieldTypeBase getPayload() {
		return payload;
	}

	public long getTime() {
		// a frame without a payload reports a time of 0
		if (payload == null)
			return 0;
		return payload.getTime();
	}

	public void setFlags(int value) {
		flags = value;
	}

	public void setPayload(FieldTypeBase value) {
		payload = value;
	}

	public void setChannel(int value) {
		channel = value;
	}

	public void setBody(byte[] data) {
		body = data;
	}

	public void setExtra(FrameExtension value) {
		extra = value;
	}

	public void setHandler(LinkFlowState value) {
		handler = value;
	}

	public void setListener(FrameListener value) {
		listener = value;
	}

	public int getSequence() {
		return sequence;
	}
	public void setSequence(int value) {
		sequence = value;
	}

	public byte[] toBytes() throws IpworksException {
		FrameBuffer dw = new FrameBuffer();
		dw.writeInt(0); // frame size, filled in below

		// For example, a 4-byte extended header gives (8+4)/4 = 3 words; more than 255 words
		// cannot fit the one-byte field.
		headerWords = (8+(extHeader == null ? 0 : extHeader.length)) / 4;
		if (headerWords > 255) {
			throw new IpworksException(601, "Malformed frame; extended header is to large.");
		}
		dw.writeByte(headerWords);
		dw.writeByte(flags);
		dw.writeShort(channel & 0xFFFF);

		if (extHeader != null) {
			dw.write(extHeader);
		}
		if (payload != null) {
			dw.write(payload.encode());
		}
		if (body != null)
		{
			dw.write(body);
		}

		// The placeholder written first is overwritten with the total length, which now counts
		// every part.
		dw.writeUInt32At (0, (long) dw.length);
		return dw.toByteArray();
	}
	public static MessageFrame parse(ByteQueue buffer) throws IpworksException {
		if (buffer.size() < 8) {
			return null;
		}
		// Bytes stay in the queue until a whole frame is present; a null return means more input
		// is needed.
		int length = ByteUtils.toInt(buffer.peek(0, 4), 0, 4);
		if (length < 8) {
			throw new IpworksException(601, "Malformed frame; invalid frame size.");
		}
		if (buffer.size() < length) {
			return null;
		}
		MessageFrame frame = new MessageFrame(buffer.peek(0, length));
		// The frame's bytes are removed only after the constructor succeeds, so a malformed frame
		// throws and leaves the queue unchanged.
		buffer.remove(0, length);
		return frame;
	}


	private FieldTypeBase parsePayload(FrameBuffer rawMessage) throws IpworksException {
		//
		// The real message content may be any one of the performative types
		// defined by the protocol. We've already parsed the message
		// envelope as a descriptive container, but now we want to parse
		// it properly as a field type. If we abandon the envelope we lose
		// the ability to pass on the descriptive data for subsequent handling.
		//
		FieldTypeBase descriptor = new FieldTypeBase();
		descriptor.decode(rawMessage);

		// The descriptor's numeric code selects the concrete type, and an unknown code keeps the
		// generic descriptor.
		long fieldtype = descriptor.getDescriptor().toLong();

		FieldTypeBase message;
        if (fieldtype == 16L)
			message = new TaggedRecord();
		else if (fieldtype == 17L)
			message = new SettingsRecord();
		else if (fieldtype == 18L)
			message = new AttachPerformative();
		else if (fieldtype == 19L)
			message = new FlowPerformative();
		else if (fieldtype == 20L)
			message = new TransferPerformative();
		else if (fieldtype == 21L)
			message = new DispositionPerformative();
		else if (fieldtype == 22L)
			message = new DetachPerformative();
		else if (fieldtype == 23L)
			message = new ConfigRecordType();
		else if (fieldtype == 24L)
			message = new ClosePerformative();
		else if (fieldtype == 64L)
			message = new SaslMechanisms();
        else if (fieldtype == 65L)
            message = new SaslInit();
        else if (fieldtype == 68L)
            message = new SaslOutcome();
		else
			return descriptor;

		// The specific type takes over the already decoded fields rather than decoding the bytes
		// again.
		message.copyFrom(descriptor);
		return message;
	}
}
