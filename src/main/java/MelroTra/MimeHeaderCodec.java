package MelroTra;

import java.util.Locale;
import java.util.Vector;

class MimeHeaderCodec extends AbstractCharsetCodec {
    private static Vector presetCharsets = new Vector();
    private Vector charsetChain = new Vector();
    private int encodingMode;
    private String primaryCharset;
    private String secondaryCharset;

    static {
        presetCharsets.addElement("");
        presetCharsets.addElement("US-ASCII");
    }

    public MimeHeaderCodec() {
        this(true);
    }


    public MimeHeaderCodec(boolean perhapsUseCurrent) {
        if (perhapsUseCurrent) {
            Locale currentDefaultLocale = Locale.getDefault();

            if (currentDefaultLocale.equals(Locale.JAPAN) || currentDefaultLocale.equals(Locale.JAPANESE))
                setMode(1);
            else
                setMode(0);
        }
    }

    /**
     * Sets a predefined mode: 0 for the default charsets or 1 for Japanese.
     */
    void setMode(int desiredMode) {
        encodingMode = (desiredMode >= 0) && (desiredMode < 2) ? desiredMode : 0;
        charsetChain = new Vector();

        switch (encodingMode) {
            case 0:
                primaryCharset = null;
                secondaryCharset = null;
                charsetChain.addElement("");
                charsetChain.addElement("US-ASCII");
                break;

            case 1:
                primaryCharset = "";
                secondaryCharset = "ISO-2022-JP";
                charsetChain.addElement("");
                charsetChain.addElement("US-ASCII");
                charsetChain.addElement("ISO-2022-JP");
                break;
        }
    }

    int getMode() {
        return encodingMode;
    }

    void reapplyMode() {
        setMode(encodingMode);
    }

    String getCharsetSpec() {
        String charsetSpec = primaryCharset == null ? "" : primaryCharset;

        if ((secondaryCharset != null) && (secondaryCharset.length() > 0) && (!charsetSpec.equals(secondaryCharset))) {
            if (charsetSpec.length() > 0)
                charsetSpec += "/";

            charsetSpec += secondaryCharset;
        }

        return charsetSpec;
    }


    void parseCharsetSpec(String possibleSpec) {
        if (possibleSpec == null)
            possibleSpec = "";

        int loc = possibleSpec.indexOf("/");

        primaryCharset = loc == -1 ? possibleSpec : possibleSpec.substring(0, loc);
        secondaryCharset = loc == -1 ? possibleSpec : possibleSpec.substring(loc + 1);
    }


    String getPrimaryCharset() {
        return primaryCharset == null ? "" : primaryCharset;
    }


    void setPrimaryCharset(String charset) {
        primaryCharset = charset;
    }


    void setSecondaryCharset(String charset) {
        secondaryCharset = charset == null ? "" : charset;
    }


    String getSecondaryCharset() {
        return secondaryCharset == null ? "" : secondaryCharset;
    }


    private static String charsetForChar(char ch) {
        return (ch & 0xFF80) != 0 ? "UTF-8" : "";
    }


    // Folds the header
    String foldHeader(String header, int maxLineLength) {
        return encodeHeader("", header, maxLineLength, "");
    }


    // Folds the header
    String foldHeaderWithCharset(String preamble, String header, int maxLineLength) {
        return encodeHeader(preamble, header, maxLineLength, secondaryCharset == null ? "" : secondaryCharset);
    }


    // Adds the bytes to the dstBuf. If the resulting line length exceeds the
    //   max line length, folding occurs.
    // @returns the new line length
    private static int foldAndAppend(ByteBuffer dstBuf, byte[] newBytes, int origLineLen, int maxLineLen) {
        int retLineLen;
        dstBuf.append(newBytes);
        retLineLen = origLineLen + newBytes.length;

        if (retLineLen > maxLineLen) {
            int lastEncStartPos = dstBuf.lastIndexOf(WORD_START);
            int lastEncEndPos = dstBuf.lastIndexOf(WORD_END);
            int placeToFold = Math.max(lastEncStartPos, lastEncEndPos);

            // If we can, fold before ascii words...
            for (int charPos = placeToFold - 1; charPos > 0; charPos--) {
                byte currentChar = dstBuf.byteAt(charPos);

                if ((currentChar == '\n') || (currentChar == '\r'))
                    return retLineLen;

                if ((currentChar != '\t') && (currentChar != ' '))
                    break;
            }

            byte[] stuffToMoveToNextLine = dstBuf.subBytes(placeToFold);
            dstBuf.truncate(placeToFold);
            dstBuf.append(FOLD_MARK);
            dstBuf.append(stuffToMoveToNextLine);
            retLineLen = stuffToMoveToNextLine.length;
        }

        return retLineLen;
    }


    // Splits the 'sourceStr' into encoded words of length 'maxLineLength' or
    //  less characters in the form:
    //   '=?' <charset> '?' <encoding> '?' <encoded_text> '?='
    private static void appendEncodedWords(ByteBuffer foldedHeader, String sourceStr, String newCharset, String oldCharset, int maxLineLength) {
        int lineStart = foldedHeader.lastIndexOf(FOLD_MARK) + 2;

        // If there is no space at the beginning of the word
        if (lineStart == 1)
            lineStart = 0;

        int lineLen = foldedHeader.length() - lineStart;

        // if the charset is US-ASCII or "" (means us-ascii) then we don't encode the header
        if (newCharset.equals("") || newCharset.equals("US-ASCII")) {
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < sourceStr.length(); i++) {
                char ch = sourceStr.charAt(i);

                if ((ch == ' ') || (ch == '\t') || (ch == '\r') || (ch == '\n')) {
                    // Append line
                    lineLen = foldAndAppend(foldedHeader, asciiBytes(buf.toString()), lineLen, maxLineLength);
                    // and start a new one
                    buf = new StringBuffer(ch + "");
                }
                else
                    buf.append(ch);
            }

            // Tie up the loose ends
            foldAndAppend(foldedHeader, asciiBytes(buf.toString()), lineLen, maxLineLength);
        }
        else {
            ByteBuffer outputBuff = new ByteBuffer();
            int charPos = 0;
            // ^^ unicode char position in source string
            boolean encode = false;

            // If the current sequence starts where another left off then we don't add any spaces. Otherwise the space goes at the beginning of the line.
            if (oldCharset.equals("") == true) {

                char curChar = sourceStr.charAt(charPos);

                // Check to see whether the current line starts out with a space
                if ((curChar == ' ') || (curChar == '\t')) {
                    charPos++;
                    // Add the space to the beginning of the line
                    lineLen = foldAndAppend(foldedHeader, new byte[] {(byte)curChar}, lineLen, maxLineLength);
                }
            }
            else
                outputBuff.reset(WORD_START);

            byte[] header   = asciiBytes("=?" + newCharset + "?B?");
            byte[] trailer  = asciiBytes("?=");

            // Find the useable space. The ChunkSize is what we will break the data into
            int  useableSpace = maxLineLength - 4;

            int  chunkSize = (useableSpace - (header.length + trailer.length)) * 3 / 4;

            // Now loop through the string and convert into byte arrays
            while (charPos < sourceStr.length()) {
                try {
                    int bytesAvailable = chunkSize - lineLen;

                    // If there isn't much space on this line then measure from the last encoded word
                    if (bytesAvailable < 16) {
                        int lastEncStartPos = foldedHeader.lastIndexOf(WORD_START);
                        int lastEncEndPos = foldedHeader.lastIndexOf(WORD_END);
                        int placeToFold = Math.max(lastEncStartPos, lastEncEndPos);
                        bytesAvailable = chunkSize - (foldedHeader.length() - placeToFold);
                    }

                    // just add the word without a declaration, it will fit on the line
                    if (bytesAvailable < 16)
                        bytesAvailable = chunkSize - 1;

                    // Estimate how many characters fit in the available space
                    int newCharPos = charPos + ((bytesAvailable * 3 / 4) / 2);

                    if (newCharPos > sourceStr.length()) {
                        newCharPos = sourceStr.length();
                        // This is the last chunk
                        encode = true;
                    }
                    else
                        newCharPos -= 2;

                    byte[] bytesToEncode = encodeCharset(sourceStr.substring(charPos, newCharPos), newCharset);
                    byte[] encodedBytes = encodeBytes(bytesToEncode, false);
                    outputBuff.append(header, 0, header.length);
                    // Append the encoded bytes
                    outputBuff.append(encodedBytes, 0, encodedBytes.length);
                    // Finally append the end word
                    outputBuff.append(trailer, 0, trailer.length);

                    if (!encode)
                        outputBuff.append(FOLD_MARK, 0, FOLD_MARK.length);

                    lineLen = foldAndAppend(foldedHeader, outputBuff.toArray(), lineLen, chunkSize);

                    // Adjust the position
                    charPos = newCharPos;

                    // Reset the output buffer, but don't reset to "", reset it to the word start
                    outputBuff.reset(WORD_START);
                }
                catch (Exception e) {
                    break;
                }
            }
        }
    }


    // Encodes the header
    // encodingCharset is the secondary charset
    public static String encodeHeader(String preamble, String header, int maxLineLength, String encodingCharset) {
        ByteBuffer foldedHeader = new ByteBuffer();
        foldedHeader.append(preamble);
        // Sequence of whitespace in a given selection
        String whiteSpaceSeq = "";
        // Current word lacking whitespace terminator else "\n", "\r", or " "
        String currentWord = "";
        // The current charset of the currentWord
        String currentWordCharset = "";
        // The current charset
        String currentCharset = "";
        // The previous charset
        String previousCharset = "";

        for (int i = 0; i < header.length(); i++) {
            char ch = header.charAt(i);

            // Is this character a cr or lf? We will turn both of these into spaces
            if ((ch == '\r') || (ch == '\n'))
                ch = 0x20;

            // Is this character a space or beginning tab?
            if ((ch == 0x20) || (ch == 0x09)) {
                // Update the whiteSpaceSeq; a tab will never start an encoded word
                whiteSpaceSeq += currentWord;
                currentWord = ch + "";
                currentWordCharset = "";
            }
            else if (ch == 0x22) {   // "

                // A \"? Then we append this as a quote.
                if (currentWord.toString().endsWith("\\"))       // if this is escaped
                    currentWord += ch;    // then reloop
                else {
                    // Pass the string and the charset to the function
                    String encodedWord = whiteSpaceSeq + currentWord;

                    if (encodedWord.length() > 0)
                        appendEncodedWords(foldedHeader, encodedWord.toString(), currentCharset, previousCharset, maxLineLength);

                    // We have flushed...
                    whiteSpaceSeq = "";
                    // Add the quote
                    appendEncodedWords(foldedHeader, "\"", "", currentCharset, maxLineLength);
                    // Clear the charsets
                    previousCharset = "";
                    currentCharset = "";
                    // Clear the current word
                    currentWordCharset = "";
                    currentWord = "";
                }
            }
            else {
                // Figure out the charset
                String curCharset = charsetForChar(ch);

                // If the character charset is not identical to the word charset, then we need to check so further
                if (!curCharset.equals(currentWordCharset)) {
                    // if the old charset matches this charset the we aren't switching
                    if (curCharset.equals(currentCharset))
                        currentWordCharset = curCharset;
                    // If the new encoding is not the default encoding then we need to flush the encoded string
                    else if (!currentCharset.equals(encodingCharset) && (encodingCharset.length() > 0)) {
                        // Only append a non-zero string.. The secondary code for this will mess it up.
                        if (whiteSpaceSeq.length() > 0)
                            appendEncodedWords(foldedHeader, whiteSpaceSeq.toString(), currentCharset, previousCharset, maxLineLength);

                        whiteSpaceSeq = "";
                        // Set up the parameters for appendEncodedWords
                        previousCharset = currentCharset;
                        currentCharset = encodingCharset;
                        currentWordCharset = encodingCharset;
                    }
                    // check for encoding charset being "" and the character being a non "" charset
                    else if (!curCharset.equals("") && (encodingCharset.length() == 0)) {
                        // Only append a non-zero string.. The secondary code for this will mess it up.
                        if (whiteSpaceSeq.length() > 0)
                            appendEncodedWords(foldedHeader, whiteSpaceSeq.toString(), currentCharset, previousCharset, maxLineLength);

                        whiteSpaceSeq = "";
                        // Set up the param for the function
                        previousCharset = currentCharset;
                        currentCharset = curCharset;
                        currentWordCharset = curCharset;
                    }
                }

                currentWord += ch;
            }
        }

        appendEncodedWords(foldedHeader, (whiteSpaceSeq + currentWord).toString(), currentCharset, previousCharset, maxLineLength);
        return decodeDefault(foldedHeader.toArray());
    }


    // Decodes the encoded words in the header text
    String decodeHeaderText(String text) {
        return decodeHeader(text);
    }


    public static String decodeHeader(String text) {
        String decodedString = "";
        int encodedStart;
        int encodedCharsetEnd;
        int encodedEncEnd;
        int encodedTextEnd;
        int nextMarker = 0;

        DecodeStream os = new DecodeStream(null, new Object());

        while (true) {
            // Find the beginning of the vaguely encoded word
            encodedStart = text.indexOf("=?", nextMarker);

            if (encodedStart == -1)        // Not found so quit
                break;

            encodedStart += "=?".length();
            int endMarker = text.indexOf("?=", encodedStart);

            if (endMarker == -1)         //not found so quit
                break;

            String unencodedWord = text.substring(nextMarker, encodedStart - "=?".length());
            // Don't expand the last space as spaces only get encoded between encoded words (BEFORE! the beginning of the encoded word)
            unencodedWord = decodedString.length() > 0 ? unencodedWord.trim() : unencodedWord;
            // Append the unencoded word to the decodedString
            decodedString += unencodedWord;
            // Look for the next '?' to get the encoding charset
            encodedCharsetEnd = text.indexOf("?", encodedStart);

            // If we can't find the charset spec, then this is really hosed, just rap out
            if (encodedCharsetEnd == -1)
                break;

            String encodingCharset = text.substring(encodedStart, encodedCharsetEnd);
            // Look for the next '?' to get the encoding
            encodedEncEnd = text.indexOf("?", encodedCharsetEnd + 1);

            if (encodedEncEnd == -1)     // Again, hosed, rap out
                break;

            String encoding = text.substring(encodedCharsetEnd + 1, encodedEncEnd);
            // Look for the end marker to get the encoded bytes
            encodedTextEnd = text.indexOf("?=", encodedEncEnd + 1);

            if (encodedTextEnd == -1) {  // Again, hosed, rap out
                nextMarker = encodedStart - "=?".length();
                break;
            }

            String encodedText = text.substring(encodedEncEnd + 1, encodedTextEnd);

            try {
                // Decode the encoded text (1 = Base-64, 2 = quoted-printable)
                int encVal = encoding.equalsIgnoreCase("b") ? 1 : 2;

                if (encVal == 2)
                    encodedText = encodedText.replace('_', ' ');     // correctness requirement

                os.write(asciiBytes(encodedText));
                os.setEncoding(encVal);
                // Expect bare data
                os.setFlag(1);
                byte[] bytesToParse = os.getOutput();
                String decodedBytes = decodeCharset(bytesToParse, encodingCharset);
                // Don't expand the last space as spaces only get encoded between encoded words
                decodedString += decodedBytes;
            }
            catch (Exception e) {
            }

            nextMarker = encodedTextEnd + 2;    // size of the end marker

            // Look ahead, if the next word is an encoded word, with no space between OR a space AFTER then this space should be discarded
            //  otherwise the space before the encoded word will be maintained.
            // Don't expand the last space as spaces only get encoded between encoded words (BEFORE! the beginning of the encoded word)
            if (text.indexOf(" ", nextMarker) == nextMarker)
                nextMarker++;
        }

        // get the rest of the string, from the end of the current ending string, if there is anything left.
        String unencodedWord = text.substring(nextMarker);
        decodedString += unencodedWord;
        // Now we check to see if this string has any Japanese 2022 characters in it. If the range matches
        //  2022 characters, then we need to decode them.
        int fromPos = 0;
        int endPos = 0;
        String result = "";

        // we only decode between ESC$@ or ESC$B and ESC(B or ESC(J.
        while (true) {
            fromPos = decodedString.indexOf("\u001B$@", endPos);

            if (fromPos == -1)
                fromPos = decodedString.indexOf("\u001B$B", endPos);

            if (fromPos == -1)
                break;

            int segmentEnd = decodedString.indexOf("\u001B(B", fromPos);

            if (segmentEnd == -1)
                segmentEnd = decodedString.indexOf("\u001B(J", fromPos);

            if (segmentEnd == -1)      // if it isn't there then it is probably the end (err, hopefully)
                break;

            // Keep the text that precedes the escape sequence
            result += decodedString.substring(endPos, fromPos);
            endPos = segmentEnd + "\u001B(B".length();

            try {
                // Decode the substring and add it
                result += decodeCharset(asciiBytes(decodedString.substring(fromPos, endPos)), "ISO-2022-JP");
            }
            catch (Exception e) {
            }
        }

        // Now copy last position to the end
        if ((endPos >= 0) && (endPos < decodedString.length()))
            result += decodedString.substring(endPos);

        return result.trim();
    }


    String decodeWithCharset(byte[] toDecode, int offset, int len) {
        return (primaryCharset != null) && (primaryCharset.length() > 0) ? decodeCharsetRange(toDecode, offset, len, primaryCharset) : decodeDefaultRange(toDecode, offset, len);
    }
    
    /**
     * Decodes the byte array according to the charset specific by the user (via a call to setMode)
     */
    String decodeBytes(byte[] text) {
        return (primaryCharset != null) && (primaryCharset.length() > 0) ? decodeCharset(text, primaryCharset) : decodeDefault(text);
    }
    
    /**
     * Encodes the string according to the charset specific by the user (via a call to setMode)
     */
    byte[] encodeString(String text) throws IpworksException {
        return (secondaryCharset != null) && (secondaryCharset.length() > 0)  ? encodeCharset(text, secondaryCharset) : encodeDefault(text);
    }
    
    /**
     * Parses the charset from the content type string.
     */
    void parseCharsetFromContentType(String contentTypeString) {
        // Skip when no primary charset is in use.
        if (primaryCharset == null)
            return;

        int loc = contentTypeString.toLowerCase().indexOf("charset");

        if (loc == -1)
            return;

        loc = contentTypeString.indexOf("=", loc);

        if (loc == -1)
            return;

        int startLoc = loc + 1;
        loc = contentTypeString.indexOf(";", startLoc);
        primaryCharset = loc == -1 ? contentTypeString.substring(startLoc) : contentTypeString.substring(startLoc, loc);
        primaryCharset = primaryCharset.trim();

        if (primaryCharset.startsWith("\"") || primaryCharset.startsWith("\'"))
            primaryCharset = primaryCharset.substring(1);

        if (primaryCharset.endsWith("\"") || primaryCharset.endsWith("\'"))
            primaryCharset = primaryCharset.substring(0, primaryCharset.length() - 1);
    }


    static ByteBuffer dotStuff(ByteBuffer bytes) {
        byte[] oneDot = asciiBytes(".");
        byte[] twoDots = asciiBytes("\n.");
        ByteBuffer result = new ByteBuffer();
        int index = 0;

        if (bytes.indexOf(oneDot) == 0) {
            result.append(oneDot);
            result.append(oneDot);
            index++;
        }

        int marker;

        while ((marker = bytes.indexOf(twoDots, index)) > 0) {
            result.append(bytes.slice(index, marker));
            result.append(twoDots);
            result.append(oneDot);
            index = marker + twoDots.length;
        }

        result.append(bytes.slice(index, bytes.length()));
        return result;
    }
}
