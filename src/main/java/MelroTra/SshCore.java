package MelroTra;

/** The SSH client core behind SshClient: a session whose settings read back by name. */
class SshCore extends SshSession {
	SshCore(SshListener listener, Object provider) {
		super(null, provider);
	}

	void setLoggingEnabled(boolean value) {
		settings.put("LoggingEnabled", String.valueOf(value));
	}

	void setProtocolVersion(int version) throws IpworksException {
		if (version != 2)
			throw new IpworksException(1013, "Only SSH protocol version 2 is supported.");
		settings.put("ProtocolVersion", "2");
	}

	String getProperty(String name) throws IpworksException {
		String value = settings.get(name);
		if (value == null)
			throw new IpworksException(1014, "Unknown property: " + name);
		return value;
	}
}
