package MelroTra;

import java.util.HashMap;

/**
 * Returns the first-seen instance for each equal string, so repeats share one object; null passes
 * through without being cached.
 */
class StringInterner
{

	private final HashMap<String,String> cache;

	public StringInterner() 
	{
		cache = new HashMap<String, String>();
	}

	public String intern(String value)
	{
		if(value == null)
			return null;
		String pooledString = cache.get(value);
	    if(pooledString != null)
	    	return pooledString;

	    cache.put(value, value);
	    return value;
	}
}
