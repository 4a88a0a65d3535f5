package MelroTra;

/// Internal subclass to contain what is different for a shell channel.
class ShellChannel extends TerminalChannel
{
	/// The string to match against the incoming data.
    private byte[] firstPattern = EMPTY;

	/// The initial response to send.
    private byte[] firstResponse = EMPTY;

	/// An additional string to match against the incoming data.
    private byte[] secondPattern = EMPTY;

	/// An additional response to send.
    private byte[] secondResponse = EMPTY;

	/// The string whose match sets the prompt-matched state.
    private byte[] passwordPattern = EMPTY;

	/// The regular expression whose match sets the prompt-matched state.
    private String passwordText = "";

	/// A buffer for the incoming text.
    private ByteArrayBuilder lineBuffer = new ByteArrayBuilder();

	/// Filter applied to incoming channel data.
    private EscapeSequenceFilter filter = null;

	/// Creates a new instance of the ShellChannel class.
    public ShellChannel(String parent)
    {
        super(parent);
    }

	/// Sets the string to match against the incoming data.
    public void setFirstPattern(byte[] value)
    {
        this.firstPattern = value;
    }

	/// Sets the initial response to send.
    public void setFirstResponse(byte[] value)
    {
        this.firstResponse = value;
    }

	/// Sets an additional string to match against the incoming data.
    public void setSecondPattern(byte[] value)
    {
        this.secondPattern = value;
    }

	/// Sets an additional response to send.
    public void setSecondResponse(byte[] value)
    {
        this.secondResponse = value;
    }

	/// Sets the string whose match sets the prompt-matched state.
    public void setPasswordPattern(byte[] value)
    {
        this.passwordPattern = value;
    }

	/// Sets the regular expression whose match sets the prompt-matched state.
    public void setPasswordText(String value)
    {
        this.passwordText = value;
    }

	/// Returns the string to match against the incoming data.
    public byte[] getFirstPattern()
    {
        return this.firstPattern;
    }

	/// Returns the initial response to send.
    public byte[] getFirstResponse()
    {
        return this.firstResponse;
    }

	/// Returns an additional string to match against the incoming data.
    public byte[] getSecondPattern()
    {
        return this.secondPattern;
    }

	/// Returns an additional response to send.
    public byte[] getSecondResponse()
    {
        return this.secondResponse;
    }

	/// Returns the string whose match sets the prompt-matched state.
    public byte[] getPasswordPattern()
    {
        return this.passwordPattern;
    }

	/// Returns the regular expression whose match sets the prompt-matched state.
    public String getPasswordText()
    {
        return this.passwordText;
    }

	/// Returns the buffer for the incoming text.
    public ByteArrayBuilder getLineBuffer()
    {
        return this.lineBuffer;
    }

	/// Sets the filter applied to incoming data.
    public void setFilter(EscapeSequenceFilter filter)
    {
        this.filter = filter;
    }

	/// Returns the current data filter.
    public EscapeSequenceFilter getFilter()
    {
        return filter;
    }

	@Override
    public void reset()
    {
		// Channel Properties
        setRequestPty(true);
        setTerminalType("vt100");
        setTerminalWidth(80);
        setTerminalHeight(24);
        setLocalEcho(false);
        setTerminalModes(EMPTY);

		// Channel events
        firstPattern = EMPTY;
        firstResponse = EMPTY;
        secondPattern = EMPTY;
        secondResponse = EMPTY;
        passwordPattern = EMPTY;
        passwordText = "";
        lineBuffer.clear();

		// Call the base method.
        super.reset();
    }

	@Override
    public void initialize(SshSession owner)
    {
		// Call the base method.
        super.initialize(owner);

		// Send the terminal settings when requested.
        if (isRequestPty())
            owner.requestPty(this, getTerminalType(), getTerminalWidth(), getTerminalHeight(), isLocalEcho(), AbstractCharsetCodec.decode(getTerminalModes()));

        // Open the shell
        owner.requestChannel((Channel)this, "shell", null);

		// Wait for the prompt to be matched.
        if (passwordPattern.length > 0 || (passwordText != null && passwordText.length() > 0))
            while (!isPromptMatched())
                session.processEvents();

		// Clear the matched state.
        setPromptMatched(false);

		// Reset the incoming line buffer.
        getLineBuffer().clear();

		// Reset the state.
        state = 0;
    }

	@Override
    public void copyFrom(AbstractChannel value)
    {
        firstPattern = ((ShellChannel)value).firstPattern;
        firstResponse = ((ShellChannel)value).firstResponse;
        secondPattern = ((ShellChannel)value).secondPattern;
        secondResponse = ((ShellChannel)value).secondResponse;
        passwordPattern = ((ShellChannel)value).passwordPattern;
        passwordText = ((ShellChannel)value).passwordText;
        lineBuffer = ((ShellChannel)value).lineBuffer;
        filter = ((ShellChannel)value).filter;
		// Call the base method.
        super.copyFrom(value);
    }

	@Override
    public void poll()
    {
        if (async)
            advance();
    }

    public String advance() throws ResultException
    {
        do
        {
            try
            {
                switch (state)
                {
                    case 0: // send the command
                    	if (AbstractCharsetCodec.isNullOrEmpty(getCommand()))
                    		break;
                        if (async)
                        	operationId = session.nextOperationId();
                        byte[] data = AbstractCharsetCodec.encode(getCommand());
                        sendBytes(data, 0, data.length);
                        state = 2;
                        break;
                    case 2: // wait for the prompt to be matched
                        if (passwordPattern.length > 0 || (passwordText != null
								&& passwordText.length() > 0))
						{
							do
							{
								session.processEvents();
							} while (!async && !isPromptMatched());
	                    }
                        else
                        {
                            state = 3;
                            break;
                        }
                        if (isPromptMatched())
                            state = 3; // done, exit loop
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                if (e instanceof ResultException)
                    lastError = (ResultException)e;
                else
					lastError = new ResultException(e);
                session.fireError(operationId, lastError.getCode(), lastError.getMessage());
                state = 3;
            }
            if (state == 3)
            {
                if (async)
                {
                    int resultCode = (lastError != null) ? lastError.getCode() : 0;
                    String resultMessage = (lastError != null) ? lastError.getMessage() : "";
                    session.fireComplete(operationId, resultCode, resultMessage, getOutput());
                    setCommand("");
                }
                state = 0; // reset so that advance can be called again
                break;
            }
        } while (!async);
        if (!async && lastError != null)
            throw lastError;
        return operationId;
    }

	@Override
    public void onData(byte[] buffer)
    {
        if (session != null)
            session.fireData(operationId, this, buffer);
    }

    @Override
    public void processIncoming(final byte[] buffer)
    {
		// Call the base method.
        super.processIncoming(buffer);
		// Only match the incoming stream if a pattern or expression is set.
        if (passwordPattern.length > 0 || (passwordText != null && passwordText.length() > 0))
        {
			// Append the incoming data to the line buffer.
            lineBuffer.append(buffer);

			// Check for the firstPattern.
            if (matchesPattern(lineBuffer.toByteArray(), firstPattern))
            {
				// Send the response.
                sendResponse(ensureLineEnding(firstResponse));
            }
            else
				// Check for the secondPattern.
                if (matchesPattern(lineBuffer.toByteArray(), secondPattern))
                {
					// Send the response.
                    sendResponse(ensureLineEnding(secondResponse));
                }
                else
					// Check for a match, either for a pattern or expression.
                    setPromptMatched(matchesPattern(lineBuffer.toByteArray(), passwordPattern) || matchesRegex(lineBuffer.toByteArray(), passwordText));

			// Trim the buffer after matching.
            lineBuffer.trim(buffer);
        }
    }

    @Override
    public void onChannelData(ChannelDataEvent args)
    {
		// Get the received data.
        byte[] data = args.getData();

        if (filter != null)
            data = filter.filter(data);

		// Process the data as incoming channel data.
        processIncoming(data);
    }

	@Override
    public void onExtendedData(ChannelDataEvent args)
    {
        int dataType = args.getDataType();
        if (dataType == 1)
		{
            byte[] data = args.getData();

            if (filter != null)
                data = filter.filter(data);

	        onData(data);
		}
        else
        {
			// Report unexpected extended data.
            session.fireError(operationId, 304, "Unexpected channel extended data type: " + dataType + ".");
        }
    }

	/// Ensures the line-ending characters are present.
    private byte[] ensureLineEnding(byte[] value)
    {
		// Convert the byte array to a string.
        String input = AbstractCharsetCodec.decode(value);

		// Check if the string is terminated properly.
        if (!input.endsWith(getLineEnding()))
            input += getLineEnding();

		// Convert the string back to a byte array.
        return AbstractCharsetCodec.encode(input);
    }

	/// Returns the result of checking if the byte-array ends with the expected bytes.
    private boolean matchesPattern(byte[] value, byte[] expected)
    {
		// Check for nothing.
        if (expected.length <= 0)
            return false;

		// It the standard check succeeds.
        boolean result = ByteArrayBuilder.endsWith(value, expected);

        if (!result)
        {
			// Determine if the text ends in spaces.
            int length = value.length;

            while (length > 0 && value[length - 1] == ' ')
                length--;

			// Check if there are any trailing spaces.
            if (length > 0 && length < value.length)
			{
				// Copy the array
                byte[] clipped = new byte[length];
                System.arraycopy(value, 0, clipped, 0, clipped.length);

				// Check again without the trailing spaces.
                result = ByteArrayBuilder.endsWith(clipped, expected);
            }
        }
        return result;
    }

	/// Returns the result of checking if the string-expression is found in the byte-array.
    private boolean matchesRegex(byte[] value, String expression)
    {
		// Check for nothing.
        if (expression != null && expression.length() > 0)
            return new RegexMatcher(expression, 2).find(AbstractCharsetCodec.decode(value));
        return false;
    }
}
