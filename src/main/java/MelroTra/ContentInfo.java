/*
 * Encodes and decodes a DER sequence (tag 48) that holds an object identifier followed by an
 * explicit [0] value. On encoding, both children are written into a scratch writer, wrapped with
 * the sequence tag, and then copied out. On decoding, the identifier selects the element type used
 * for the explicit value, and any other identifier raises an error.
 */
package MelroTra;

class ContentInfo extends Asn1Element
{
	Asn1ObjectIdentifier contentType = new Asn1ObjectIdentifier();
	Asn1ExplicitTag content = new Asn1ExplicitTag(0xa0);
	
	public ContentInfo()
	{
		tag = 48;
	}
	
	@Override
	public void encode(DerWriter out) throws ComponentException
	{
		DerWriter inner = new DerWriter();
		contentType.encode(inner);
		content.encode(inner);
		// Wrapping comes after both children are written, so the wrapper covers their combined
		// bytes.
		inner.wrap(tag);
		out.write(inner.toByteArray());
	}
	
	@Override
	protected int decodeContent(byte data[], int i) throws ComponentException
	{
		i = contentType.decode(data, i);
		if(contentType.valid)
		{
			Asn1Element value = null;
			if(contentType.oid.equals("1.3.6.1.4.1.311.20.2.3"))
			{
				value = new Asn1Element();
				i = content.parseContent(data, i, value);
				// An invalid explicit value stops decoding here and returns the position reached,
				// without calling decodeRemainder.
				if(!content.valid)
					return i;
			} else
			if(contentType.oid.equals("1.3.6.1.4.1.311.25.1"))
			{
				DefaultStreamTask task = new DefaultStreamTask();
				i = content.parseContent(data, i, task);
				if(!content.valid)
					return i;
			} else
			{
				throw new ComponentException(224, "Unrecognized Content-Type object identifier " + contentType.oid);
			}
			i = decodeRemainder(data, i);
		}
		return i;
	}
}
