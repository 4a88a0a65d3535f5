/*
 * Copies a byte stream while stripping terminal escape sequences. filter looks for the escape byte
 * 0x1B and copies the plain run before it. It then feeds each following byte into buffer through
 * processByte until that method reports the sequence complete. The fields inEscape, buffer and
 * inQuotes survive between calls, so a sequence split across two chunks keeps being consumed in
 * the next call. setInEscape clears buffer and inQuotes on every switch between plain and escape
 * mode.
 */
package MelroTra;

/**
 * Filter that removes ANSI terminal escape sequences from a byte stream.
 */
class EscapeSequenceFilter
{

	/**
	 * Holds the bytes of the current sequence after the escape byte; the escape byte itself is
	 * never stored here.
	 */
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
	private boolean inEscape = false;
	/**
	 * Index in the current input where the next plain run begins.
	 */
	private int sequenceStart = 0;
	/**
	 * Toggled by each double quote inside a sequence; while it is set, processByte cannot end the
	 * sequence.
	 */
	private boolean inQuotes = false;

	/**
	 * Prefixes ']0;' and ']2;' of an OSC title sequence, which runs until a BEL byte rather than
	 * ending on a final letter.
	 */
	private static final byte oscTitleEnd0[] = { (byte) ']', '0', ';', };
	private static final byte oscTitleEnd2[] = { (byte) ']', '2', ';', };

	/**
	 * Filters out the escape sequence from the input.
	 * 
	 * @param input
	 *            The input.
	 * @return The filtered output.
	 */
	public byte[] filter(byte[] input)
	{
		ByteArrayBuilder output = new ByteArrayBuilder();
		{
			// Each call starts its plain run at index 0 of its own input, even when a sequence
			// from the previous chunk is still open.
			sequenceStart = 0;
			for (int i = 0; i < input.length; i++)
			{
				if (inEscape)
				{
					{
                        // The byte is stored before processByte runs, so the pattern checks see
                        // the final byte as part of buffer.
                        buffer.append( input[i] );
						if (processByte(input[i]))
						{
							// Plain output resumes after the terminating byte. Example: for 'a',
							// ESC, '[', '2', 'J', 'b', the sequence ends on 'J' at index 4.
							// sequenceStart becomes 5, and the output is 'ab'.
							sequenceStart = i + 1;
							setInEscape(false);
						}
					}
				}
				else
				{
					if (input[i] == 0x1B)
					{
                        // Flushes the plain bytes since the last sequence ended; the escape byte
                        // at i is excluded.
                        output.appendRange( input, sequenceStart, i);
						setInEscape(true);
					}
				}
			}
			// When a chunk ends inside a sequence, the partial sequence is left out of the output,
			// and its bytes stay in buffer for the next call.
			if (!inEscape)
			{
                output.appendRange( input, sequenceStart, input.length);
			}
		}
		return output.toByteArray();
	}

	/**
	 * Returns true once buffer holds a complete sequence. A listed final letter is matched against
	 * whole-buffer patterns or against the '[' parameter form. Any other byte goes to the generic
	 * range check at the end.
	 */
	private boolean processByte(byte b)
	{
		if (b == '\"')
		{
			// The quote byte is still stored in buffer; while quoted, letters such as 'm' cannot
			// end the sequence.
			inQuotes = !inQuotes;
		}
		if (inQuotes)
		{
			return false;
		}

		// Checked before the letter dispatch, so title text containing letters like 'c' or 'm'
		// does not end the sequence early.
		if (buffer.startsWith(oscTitleEnd0) || buffer.startsWith(oscTitleEnd2))
		{
			// OSC title, consumed up to BEL
			return b == 0x07;
		}
		// Every listed letter except '7' and '8' ends the sequence even when no pattern matches;
		// that case gets the 'Unknown' name below.
		String name = "";
		if (b == 'c')
		{
			if (matchesSequence("c"))
			{
				name = "Reset Device";
			}
			else if (matchesSequence("[c"))
			{
				// Host Request Device Code
				name = "Query Device Code";
			}
			else if (hasParameters())
			{
				name = "Report Device Code";
			}
		}
		else if (b == 'n')
		{
			if (matchesSequence("[5n"))
			{
				name = "Query Device Status";
			}
			if (matchesSequence("[0n"))
			{
				name = "Report Device OK";
			}
			if (matchesSequence("[3n"))
			{
				name = "Report Device Failure";
			}
			if (matchesSequence("[6n"))
			{
				name = "Query Cursor Position";
			}
		}
		else if (b == 'R')
		{
			if (hasParameters())
			{
				name = "Report Cursor Position";
			}
		}
		else if (b == 'h')
		{
			if (matchesSequence("[7h"))
			{
				name = "Enable Line Wrap";
			}
			else if (matchesSequence("[?12h"))
			{
				name = "Text Cursor Enable Blinking";
			}
			else if (matchesSequence("[?25h"))
			{
				name = "Text Cursor Enable Mode Show";
			}
		}
		else if (b == 'l')
		{
			if (matchesSequence("[7l"))
			{
				name = "Disable Line Wrap";
			}
			else if (matchesSequence("[?12l"))
			{
				name = "Text Cursor Disable Blinking";
			}
			else if (matchesSequence("[?25l"))
			{
				name = "Text Cursor Enable Mode Hide";
			}
		}
		else if (b == '(')
		{
			if (matchesSequence("("))
			{
				name = "Font Set G0";
			}
		}
		else if (b == ')')
		{
			if (matchesSequence(")"))
			{
				name = "Font Set G1";
			}
		}
		else if (b == 'H')
		{
			if (matchesSequence("H"))
			{
				name = "Set Tab";
			}
			else if (hasParameters())
			{
				name = "Cursor Home";
			}
		}
		else if (b == 'A')
		{
			if (hasParameters())
			{
				name = "Cursor Up";
			}
		}
		else if (b == 'B')
		{
			if (hasParameters())
			{
				name = "Cursor Down";
			}
		}
		else if (b == 'C')
		{
			if (hasParameters())
			{
				name = "Cursor Forward";
			}
		}
		else if (b == 'D')
		{
			if (matchesSequence("D"))
			{
				name = "Scroll Down";
			}
			else if (hasParameters())
			{
				name = "Cursor Backward";
			}
		}
		else if (b == 'f')
		{
			if (hasParameters())
			{
				name = "Force Cursor Position";
			}
		}
		else if (b == 's')
		{
			if (matchesSequence("[s"))
			{
				name = "Save Cursor";
			}
		}
		else if (b == 'u')
		{
			if (matchesSequence("[u"))
			{
				name = "Unsave Cursor";
			}
		}
		else if (b == '7')
		{
			if (matchesSequence("7"))
			{
				name = "Save Cursor & Attrs";
			}
			else
			{
				// '7' and '8' also occur as parameter digits, so they end the sequence only when
				// they are its only byte. Example: in ESC '[' '7' 'h', the '7' arrives with buffer
				// "[7", so scanning continues until 'h'.
				return false;
			}
		}
		else if (b == '8')
		{
			if (matchesSequence("8"))
			{
				name = "Restore Cursor & Attrs";
			}
			else
			{
				return false;
			}
		}
		else if (b == 'r')
		{
			if (matchesSequence("[r"))
			{
				name = "Scroll Screen";
			}
			else if (hasParameters())
			{
				name = "Scroll Screen";
			}
		}
		else if (b == 'M')
		{
			if (matchesSequence("M"))
			{
				name = "Scroll Up";
			}
		}
		else if (b == 'g')
		{
			if (matchesSequence("[g"))
			{
				name = "Clear Tab";
			}
			else if (matchesSequence("[3g"))
			{
				name = "Clear All Tabs";
			}
		}
		else if (b == 'K')
		{
			if (matchesSequence("[K"))
			{
				name = "Erase End of Line";
			}
			else if (matchesSequence("[1K"))
			{
				name = "Erase Start of Line";
			}
			else if (matchesSequence("[2K"))
			{
				name = "Erase Line";
			}
		}
		else if (b == 'J')
		{
			if (matchesSequence("[J"))
			{
				name = "Erase Down";
			}
			else if (matchesSequence("[1J"))
			{
				name = "Erase Up";
			}
			else if (matchesSequence("[2J"))
			{
				name = "Erase Screen";
			}
		}
		else if (b == 'i')
		{
			if (matchesSequence("[i"))
			{
				name = "Print Screen";
			}
			else if (matchesSequence("[1i"))
			{
				name = "Print Line";
			}
			else if (matchesSequence("[4i"))
			{
				name = "Stop Print Log";
			}
			else if (matchesSequence("[5i"))
			{
				name = "Start Print Log";
			}
		}
		else if (b == 'p')
		{
			// do nothing.
		}
		else if (b == 'm')
		{
			if (hasParameters())
			{
				name = "Set Attribute Mode";
			}
		}
		else if (b == 'X')
		{
			if (hasParameters())
			{
				name = "Erase Character";
			}
		}
		else
		{
			// A '['-prefixed buffer of two or more bytes ends on any byte from 0x40 to 0x7E. A
			// one-byte buffer ends on 0x30 to 0x7E, except '[' and ']', which start longer forms.
			// Example: ESC '[' '1' '0' 'G' ends on 'G' (0x47), and ESC '=' ends at once because
			// '=' is 0x3D.
			return buffer.length() > 1 ? buffer.toByteArray()[0] == '[' && b >= 0x40 && b <= 0x7E : b >= 0x30 && b <= 0x7E && b != '[' && b != ']';
		}
		// Fallback label, so emitSequence always receives a name, including for listed letters
		// whose patterns did not match.
		if (name.length() == 0)
		{
			name = "Unknown Escape sequence '" + buffer.getString() + "'";
		}
		emitSequence(name);

		return true;
	}

	/**
	 * Requires buffer to start with '['. The text after it is split on ';' and accepted when the
	 * split yields at least one piece.
	 */
	private boolean hasParameters()
	{
		byte[] bytes = buffer.toByteArray();
		if (bytes[0] != '[')
		{
			return false;
		}
		String[] params = ByteUtils.split(ByteUtils.bytesToString(bytes, 1, bytes.length - 1), ";");
		if (params.length <= 0)
		{
			return false;
		}
		for (int i = 0; i < params.length; i++)
		{
		}
		return true;
	}

	private void emitSequence(String name)
	{
	}

	/**
	 * The length check makes this an exact match, so "[1K" never counts as "[K".
	 */
	private boolean matchesSequence(String string)
	{
		if (buffer.length() != string.length())
		{
			return false;
		}
		return ByteUtils.bytesEqual(buffer.toByteArray(), ByteUtils.toBytes(string));
	}

	/**
	 * Each new sequence starts empty and unquoted, and a finished sequence leaves no bytes behind
	 * for the next one.
	 */
	private void setInEscape(boolean inEscape)
	{
		buffer.clear();
		this.inEscape = inEscape;
		inQuotes = false;
	}
}
