/*
 * Wraps a DigestEngine behind a small hashing API. The constructors build the engine with this
 * object as its event target and apply defaults: algorithm id 2, mode on, empty text, empty input
 * and empty extra bytes. The setters forward to the engine. Input goes in through update and the
 * key through setKey, and results come back from getDigest or hashString. Each setter, update,
 * reset and hashString rethrows the engine's checked IpworksException as IpworksRuntimeException.
 * Status and count events from the engine go to the optional listener.
 */
package MelroTra;

public class DigestWrapper implements DigestEvents {
    /**
     * The engine that does all the work. It is set once in the constructor, and every other method
     * reads from it.
     */
    private DigestEngine digest = null;
    /**
     * Optional receiver of forwarded events; when it is null, events are dropped.
     */
    private DigestListener listener = null;

    public DigestWrapper() {
        // Chains to the listener constructor with no listener, so engine events are discarded.
        this(null);
    }

    public DigestWrapper(DigestListener listener) {
        // A null context makes the engine use this wrapper as its context as well.
        this(listener, null);
    }

    public DigestWrapper(DigestListener listener, Object context) {
        this.listener = listener;

        try {
            // The wrapper is passed as the event target, and it doubles as the context object when
            // none is given.
            digest = new DigestEngine(this, (context == null) ? this : context);
            // The initializing flag is raised here and lowered after the try, so it brackets all
            // the default setter calls below.
            digest.initializing = true;
            digest.setStrictMode(false);
            // SHA256
            digest.setAlgorithm(2);
            // This is the same flag that setHmacMode writes, so mode starts switched on.
            digest.setMode(true);
            digest.setText("");
            digest.setInput(new byte[]{});
            // Extra bytes are what setKey writes, so the default key is an empty array.
            digest.setExtraBytes(new byte[]{});
        } catch (IpworksException e) {
            // failures while applying the defaults are ignored
        }

        // Cleared outside the try, so the flag is lowered even when a default setter threw and the
        // failure was swallowed.
        digest.initializing = false;
    }

    /**
     * The numeric id goes to the engine unchecked; the engine decides whether it is valid.
     */
    public void setAlgorithmId(int value) {
        try {
            digest.setAlgorithm(value);
        } catch (IpworksException e) {
            throw new IpworksRuntimeException(e);
        }
    }

    /**
     * Maps a case-insensitive algorithm name to its numeric id. For example, "hmacsha256" becomes
     * 13 and "sha3_256" becomes 18; names must match exactly apart from case, including the
     * underscores.
     */
    public void setAlgorithm(String value) {
        try {
            if (value == null) {
                throw new IpworksException("The Enum string value can't be null.");
            } else if(value.equalsIgnoreCase("SHA1")) {
                setAlgorithmId(0);
            } else if(value.equalsIgnoreCase("SHA224")) {
                setAlgorithmId(1);
            } else if(value.equalsIgnoreCase("SHA256")) {
                setAlgorithmId(2);
            } else if(value.equalsIgnoreCase("SHA384")) {
                setAlgorithmId(3);
            } else if(value.equalsIgnoreCase("SHA512")) {
                setAlgorithmId(4);
            } else if(value.equalsIgnoreCase("MD2")) {
                setAlgorithmId(5);
            } else if(value.equalsIgnoreCase("MD4")) {
                setAlgorithmId(6);
            } else if(value.equalsIgnoreCase("MD5")) {
                setAlgorithmId(7);
            } else if(value.equalsIgnoreCase("RIPEMD160")) {
                setAlgorithmId(8);
            } else if(value.equalsIgnoreCase("MD5SHA1")) {
                setAlgorithmId(9);
            } else if(value.equalsIgnoreCase("HMACMD5")) {
                setAlgorithmId(10);
            } else if(value.equalsIgnoreCase("HMACSHA1")) {
                setAlgorithmId(11);
            } else if(value.equalsIgnoreCase("HMACSHA224")) {
                setAlgorithmId(12);
            } else if(value.equalsIgnoreCase("HMACSHA256")) {
                setAlgorithmId(13);
            } else if(value.equalsIgnoreCase("HMACSHA384")) {
                setAlgorithmId(14);
            } else if(value.equalsIgnoreCase("HMACSHA512")) {
                setAlgorithmId(15);
            } else if(value.equalsIgnoreCase("HMACRIPEMD160")) {
                setAlgorithmId(16);
            } else if(value.equalsIgnoreCase("SHA3_224")) {
                setAlgorithmId(17);
            } else if(value.equalsIgnoreCase("SHA3_256")) {
                setAlgorithmId(18);
            } else if(value.equalsIgnoreCase("SHA3_384")) {
                setAlgorithmId(19);
            } else if(value.equalsIgnoreCase("SHA3_512")) {
                setAlgorithmId(20);
            } else if(value.equalsIgnoreCase("SHA512_224")) {
                setAlgorithmId(21);
            } else if(value.equalsIgnoreCase("SHA512_256")) {
                setAlgorithmId(22);
            } else {
            throw new IpworksException("The Enum string value '" + value + "' is invalid.");
            }
        } catch (IpworksException e) {
        // This also catches the IpworksException thrown for a null or unknown name inside the try,
        // so callers only ever see the runtime exception.
        throw new IpworksRuntimeException(e);
        }
    }

    public void setHmacMode(boolean value) {
        try {
            digest.setMode(value);
        } catch (IpworksException e) {
            throw new IpworksRuntimeException(e);
        }
    }

    public byte[] getDigest() {
        return digest.getDigest();
    }

    public void setKey(byte[] value) {
        try {
            // The caller's array is cloned before it reaches the engine, so later edits to it have
            // no effect; null is passed through as null.
            digest.setExtraBytes((value != null) ? value.clone() : null);
        } catch (IpworksException e) {
            throw new IpworksRuntimeException(e);
        }
    }

    public void update(byte[] buf, int input_offset, int length) {
        try {
            // Only the requested range of buf is cut out and set as the engine's input. For
            // example, offset 4 with length 3 passes bytes 4, 5 and 6.
            byte[] b = ByteArrays.slice(buf, input_offset, length);
            digest.setInput(b);
        } catch (IpworksException e) {
            throw new IpworksRuntimeException(e);
        }
    }

    public void reset() {
        try {
            digest.reset();
        } catch (IpworksException e) {
            throw new IpworksRuntimeException(e);
        }
    }

    public String hashString(String str) {
        try {
            // The engine produces the hash string; this method only translates its checked
            // exception.
            return digest.hashString(str);
        } catch (IpworksException e) {
            throw new IpworksRuntimeException(e);
        }
    }


    // event callbacks, forwarded to the listener
    @Override
    public void notifyStatus(int statusCode, String description) {
        // Without a listener, status events are silently dropped.
        if (listener != null) {
            listener.onStatus(statusCode, description);
        }
    }

    @Override
    public void notifyCount(long bytesTransferred, int percentDone) {
        if (listener != null) {
            // The engine's count event reaches the listener as onProgress, carrying the same byte
            // count and percentage.
            listener.onProgress(bytesTransferred, percentDone);
        }
    }
}
