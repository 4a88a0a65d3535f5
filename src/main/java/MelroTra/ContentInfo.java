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
	public void encode(DerBuffer out) throws ComponentException
	{
		DerBuffer inner = new DerBuffer();
		contentType.encode(inner);
		content.encode(inner);
		inner.wrap(tag);
		out.write(inner.toByteArray());
	}
	
	@Override
	protected int decode(byte data[], int i)
	{
		i = contentType.parse(data, i);
		if(contentType.present)
		{
			ContentValue value = null;
			if(contentType.oid.equals("1.3.6.1.4.1.311.20.2.3"))
			{
				value = new ContentValue();
				i = content.parseContent(data, i, value);
				if(!content.present)
					return i;
			} else
			if(contentType.oid.equals("1.3.6.1.4.1.311.25.1"))
			{
				BaseStreamTask task = new BaseStreamTask();
				i = content.parseContent(data, i, task);
				if(!content.present)
					return i;
			} else
			{
				new ComponentException(224, "Unrecognized Content-Type object identifier " + contentType.oid);
			}
			i = decodeEnd(data, i);
		}
		return i;
	}
}
