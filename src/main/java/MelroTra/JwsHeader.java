/*
 * Holds the fields of a JOSE header as text or byte buffers and turns them into a JSON object
 * through JsonDocument. Subclasses add their own entries through fillHeaders. A field left empty
 * is left out of the output. A non-empty payload replaces the whole header: toString decodes it
 * and writeTo copies it as it stands. Static helpers convert x5c arrays to and from PEM strings
 * and check a certificate chain with ChainVerifier.
 */
package MelroTra;

import java.util.Vector;

abstract class JwsHeader
		extends AbstractLinkState {
	/**
	 * Each buffer starts empty and is cleared by resetAll; toString emits a field only when its
	 * buffer length is above zero.
	 */
	private TextBuffer contentTypeField = new TextBuffer();

	private TextBuffer criticalField = new TextBuffer();

	private TextBuffer jwkField = new TextBuffer();

	private TextBuffer jkuField = new TextBuffer();

	private TextBuffer keyIdField = new TextBuffer();

	private TextBuffer typeField = new TextBuffer();

	private TextBuffer x5cField = new TextBuffer();

	private TextBuffer x5tField = new TextBuffer();

	private TextBuffer x5tS256Field = new TextBuffer();

	private TextBuffer x5uField = new TextBuffer();

	private TextBuffer ivField = new TextBuffer();

	private TextBuffer tagField = new TextBuffer();

	private TextBuffer payloadField = new TextBuffer();

	private Vector customHeaders = new Vector();

	/**
	 * areCriticalHeadersKnown compares these two lists; resetAll clears both.
	 */
	private StringList criticalNames = new StringList();
	private StringList criticalHeaders = new StringList();
	private StringList certChain = new StringList();
	private Vector extraHeaders = new Vector();

	/**
	 * Protected so subclasses can read it; reset sets it back to null.
	 */
	protected CertificateHandle certificate = null;

	public JwsHeader() {
		resetAll();
	}

	public void setContentType(String contentType) {
		contentTypeField.setText(contentType);
	}

	public void setCritical(String critical) {
		criticalField.setText(critical);
	}

	public void setJwk(String jwk) {
		jwkField.setText(jwk);
	}

	public void setJku(String jku) {
		jkuField.setText(jku);
	}

	public void setKeyId(String keyId) {
		keyIdField.setText(keyId);
	}

	public String getKeyId() {
		return keyIdField.getText();
	}

	public void setType(String type) {
		typeField.setText(type);
	}

	public void setX5c(String x5c) {
		x5cField.setText(x5c);
	}

	public void setX5t(String x5t) {
		x5tField.setText(x5t);
	}

	/**
	 * The given text is decoded to raw bytes and encoded again through encodeInto, so x5tField
	 * holds the JoseEncoding form and not the caller's exact text.
	 */
	public void setX5tBase64(String x5tBase64) {
		encodeInto(x5tBase64, x5tField);
	}

	public void setX5tS256(String x5tS256) {
		x5tS256Field.setText(x5tS256);
	}

	public void setX5tS256Base64(String x5tS256Base64) {
		encodeInto(x5tS256Base64, x5tS256Field);
	}

	public void setX5u(String x5u) {
		x5uField.setText(x5u);
	}

	public void setIv(byte[] iv) {
		ivField.setBytes(iv);
	}

	public byte[] getIv() {
		return ivField.getBytes();
	}

	public void setTag(byte[] tag) {
		tagField.setBytes(tag);
	}

	public byte[] getTag() {
		return tagField.getBytes();
	}

	public void setPayload(String payload) {
		payloadField.setText(payload);
	}

	/**
	 * Returns the internal list itself, so changes the caller makes show up in this header.
	 */
	public StringList getCertChain() {
		return certChain;
	}

	public void addCertificate(String cert) {
		certChain.add(cert);
	}

	public void clearCertChain() {
		certChain.clear();
	}

	public Vector getExtraHeaders() {
		return extraHeaders;
	}

	/**
	 * Each call appends another entry; the JSON text is wrapped in a CertificateHandle with the
	 * same arguments that verifyChain uses, apart from the subject.
	 */
	public void addExtraHeader(String jsonHeader) {
		CertificateHandle newCert = new CertificateHandle(9, jsonHeader, "", "*");

		extraHeaders.add(newCert);
	}

	public void setCertificate(CertificateHandle cert) {
		certificate = cert;
	}

	public void reset() {
		resetAll();
	}

	public void addCustomHeader(String name, String value, int kind) {
		addHeader(customHeaders, name, value, kind);
	}

	/**
	 * Replaces the current list with the elements of other, one by one; the two vectors stay
	 * separate, but their elements are shared.
	 */
	public void setCustomHeaders(Vector other) {
		customHeaders.clear();
		for (int h = 0; h < other.size(); ++h) {
			customHeaders.add(other.get(h));
		}
	}

	/**
	 * Returns false as soon as a name in criticalNames is missing from criticalHeaders, and true
	 * for an empty list; for example, names {"b64"} with empty headers gives false.
	 */
	public boolean areCriticalHeadersKnown() {
		if (criticalNames.size() > 0) {
			for (int i = 0; i < criticalNames.size(); ++i) {
				if (criticalHeaders.indexOf(criticalNames.get(i)) < 0) {
					return false;
				}
			}
		}
		return true;
	}

	protected abstract void fillHeaders(Vector headers);

	@Override
	public String toString() {
		TextBuffer result;
		JsonDocument header;

		result = new TextBuffer();

		// A payload short-circuits everything: the fields, fillHeaders and the custom headers are
		// ignored.
		if (payloadField.length() > 0) {
			JoseEncoding.decodeText(payloadField.getText(), result);
			return result.getText();
		}

		// assemble the header fields.
		Vector allHeaders = new Vector();
		// The subclass entries come first, so the JSON order is subclass fields, then typ, cty,
		// crit, kid, jku, jwk, x5u, x5t, x5t#S256, x5c, iv, tag, then the custom headers.
		fillHeaders(allHeaders);

		if (typeField.length() > 0) {
			addHeader(allHeaders, "typ", typeField.getText(), 2);
		}

		if (contentTypeField.length() > 0) {
			addHeader(allHeaders, "cty", contentTypeField.getText(), 2);
		}

		if (criticalField.length() > 0) {
			addHeader(allHeaders, "crit", criticalField.getText(), 1);
		}

		if (keyIdField.length() > 0) {
			addHeader(allHeaders, "kid", keyIdField.getText(), 2);
		}

		if (jkuField.length() > 0) {
			addHeader(allHeaders, "jku", jkuField.getText(), 2);
		}

		if (jwkField.length() > 0) {
			addHeader(allHeaders, "jwk", jwkField.getText(), 2);
		}

		if (x5uField.length() > 0) {
			addHeader(allHeaders, "x5u", x5uField.getText(), 2);
		}

		if (x5tField.length() > 0) {
			addHeader(allHeaders, "x5t", x5tField.getText(), 2);
		}

		if (x5tS256Field.length() > 0) {
			addHeader(allHeaders, "x5t#S256", x5tS256Field.getText(), 2);
		}

		if (x5cField.length() > 0) {
			addHeader(allHeaders, "x5c", x5cField.getText(), 1);
		}

		if (ivField.length() > 0) {
			TextBuffer output = new TextBuffer();

			// The iv and tag are stored as raw bytes and encoded only here, when serialising.
			JoseEncoding.encode(ivField.getBytes(), 0, ivField.length(), output);
			addHeader(allHeaders, "iv", output.getText(), 2);
		}

		if (tagField.length() > 0) {
			TextBuffer output = new TextBuffer();

			JoseEncoding.encode(tagField.getBytes(), 0, tagField.length(), output);
			addHeader(allHeaders, "tag", output.getText(), 2);
		}

		// some custom headers.
		for (int ct = 0; ct < customHeaders.size(); ++ct) {
			HeaderEntry data;

			data = (HeaderEntry) customHeaders.get(ct);
			addHeader(allHeaders, data.getName(), data.getValue(), data.getKind());
		}

		// compile all the headers.
		header = new JsonDocument(this, this);
		header.beginObject();

		for (int at = 0; at < allHeaders.size(); ++at) {
			HeaderEntry data;

			data = (HeaderEntry) allHeaders.get(at);
			header.addField(data.getName(), data.getValue(), data.getKind());
		}

		header.endObject();
		result.setText(header.getText());
		return result.getText();
	}

	public void writeTo(TextBuffer output) {
		// The payload is written as stored, while toString decodes it, so payloadField is expected
		// to hold the encoded form.
		if (payloadField.length() > 0) {
			output.assign(payloadField.getText(), payloadField.length());
			return;
		}

		JoseEncoding.encodeText(toString(), output);
	}

	/**
	 * Walks the x5c array of a parsed header and wraps each element in BEGIN/END CERTIFICATE lines
	 * separated by '\n', replacing certChain. The first element is reached at "/json/x5c/[1]",
	 * then at relative paths "../[2]", "../[3]" and so on, until moveTo fails. A missing or empty
	 * array leaves certChain empty.
	 */
	public void writeCertChain(JsonDocument header) {
		TextBuffer savedRoot;
		TextBuffer path;
		TextBuffer cert;

		String BEGIN_TAG = "-----BEGIN CERTIFICATE-----";
		String END_TAG = "-----END CERTIFICATE-----";
		int bi = 1;

		savedRoot = new TextBuffer();
		// The caller's current path is saved so it can be restored after the walk moves the
		// cursor.
		savedRoot.setText(header.getPath());

		header.setPath("/json/x5c");
		path = new TextBuffer();
		cert = new TextBuffer();

		boolean more = header.moveTo("/json/x5c/[1]");

		// The chain is cleared even when no x5c element is found.
		certChain.clear();

		while (more) {
			cert.setText(BEGIN_TAG);
			cert.appendChar('\n');
			cert.append(header.getValue());
			cert.appendChar('\n');
			cert.append(END_TAG);

			certChain.add(cert.getText());

			path.setText("../[");
			path.appendInt(++bi);
			path.appendChar(']');

			more = header.moveTo(path.getText());
		}

		header.setPath(savedRoot.getText());

	}


	/**
	 * Appends a new HeaderEntry each time; an existing entry with the same name is not replaced.
	 */
	public static void addHeader(Vector headers, String name, String value, int kind) {
		HeaderEntry data = new HeaderEntry();

		data.setName(name);
		data.setValue(value);
		data.setKind(kind);
		headers.add(data);
	}

	/**
	 * An empty chain writes nothing at all, not even "[]".
	 */
	public static void writeCertArray(StringList chain, TextBuffer output) {
		TextBuffer cert;

		if (chain.size() == 0) {
			return;
		}

		cert = new TextBuffer();
		output.appendChar('[');

		for (int ct = 0; ct < chain.size(); ++ct) {
			if (ct > 0) {
				output.appendChar(',');
			}

			output.appendChar('"');
			cert.setText(chain.get(ct));

			cert.replace("-----BEGIN CERTIFICATE-----", "");
			cert.replace("-----END CERTIFICATE-----", "");
			// Only CRLF pairs are removed here; the '\n' breaks added by writeCertChain sit at the
			// ends after the markers go, so trim drops them. For example, "-----BEGIN
			// CERTIFICATE-----\nABC\n-----END CERTIFICATE-----" becomes "ABC".
			cert.replace("\r\n", "");

			cert.trim();
			output.append(cert.getText());
			output.appendChar('"');
		}

		output.appendChar(']');
	}

	public static void verifyChain(CertificateHandle cert, StringList chain, Vector extraChain, int trustCA) throws IpworksException {
		CertificateHandle main;
		String chainText;
		String extraText;

		// copy/modify the trust CA flags.
		if (extraChain.size() > 0) {
			// Bit 0x10 of trustCA is cleared whenever extra certificates are given; for example,
			// 0x13 becomes 0x03.
			trustCA &= ~0x10;
		}

		// create the following main cert in the chain.
		main = cert;
		// With zero or one chain entry, cert is verified as given and chain is ignored; with more,
		// all entries are joined with CRLF into a new handle that carries cert's subject.
		if (chain.size() > 1) {
			chainText = "";
			for (int c = 0; c < chain.size(); ++c) {
				chainText += chain.get(c) + "\r\n";
			}

			main = new CertificateHandle(9, chainText, "", cert.getSubject());
		}

		// add any intermediate certificate to the list of extras.
		extraText = "";
		for (int e = 0; e < extraChain.size(); ++e) {
			CertificateHandle extra;

			extra = (CertificateHandle) extraChain.get(e);
			// Each extra certificate is Base64-encoded from its encoded bytes and followed by
			// CRLF.
			extraText += StringHelper.encodeBase64(extra.getEncoded()) + "\r\n";
		}

		// verify the certificate chain.
		ChainVerifier verifyCert = new ChainVerifier();

		verifyCert.setExtraCertificates(extraText);
		verifyCert.setFlags(trustCA);
		verifyCert.setStrictMode(false);

		// Any non-zero result raises IpworksException 401; ErrorText's description is appended
		// after a colon, or a period ends the message when the description is empty.
		int result = verifyCert.verify(main, new String[1], new String[1]);

		if (result != 0) {
			String errorMessage;

			errorMessage = ErrorText.describe(result);
			throw new IpworksException(401,
					"Failed to verify the certificate chain" +
							(StringHelper.isEmpty(errorMessage) ? "." : ": " +
									errorMessage));
		}
	}

	/**
	 * extraHeaders is not cleared here, so it survives reset().
	 */
	private void resetAll() {
		contentTypeField.clear();
		criticalField.clear();
		jwkField.clear();
		jkuField.clear();
		keyIdField.clear();
		typeField.clear();
		x5cField.clear();
		x5tField.clear();
		x5tS256Field.clear();
		x5uField.clear();
		ivField.clear();
		tagField.clear();
		payloadField.clear();

		customHeaders.clear();
		certChain.clear();
		criticalNames.clear();
		criticalHeaders.clear();
		certificate = null;
	}

	/**
	 * output is cleared first, so the result holds only the re-encoded value.
	 */
	private void encodeInto(String value, TextBuffer output) {
		TextBuffer raw;

		raw = new TextBuffer();
		output.clear();

		JoseEncoding.decode(value, raw);
		JoseEncoding.encode(raw.getBytes(), 0, raw.length(), output);
	}

}
