package MelroTra;

import java.io.IOException;

public class ByteFlagReader {
	private int flagInt = 0;
	private byte flagByte = 0;

	/**
	 * Gets the byte representation of this flag.
	 * 
	 * @return The byte representation of this flag.
	 */
	public byte getFlagByte() {
		return flagByte;
	}
	
	/**
	 * Reads the flag values from the passed reader.
	 * 
	 * @param lei A reader from which to read the flag(s)
	 * @return Always 0
	 * @throws IOException
	 */
	public int readFlags(LittleEndianReader lei) throws IOException {
		int numBytes = 0;
		flagInt = lei.readInt();
		flagByte = (byte) lei.readByte();
		return numBytes;
	}
}
