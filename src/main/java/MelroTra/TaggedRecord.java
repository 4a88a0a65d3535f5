/*
 * Gives typed access to numbered fields of the base record: fields 0 and 1 are set from strings, 2
 * and 4 hold longs, 3 holds an int, and 9 is read as a Hashtable. Each reader uses the same field
 * index as its matching setter.
 */
package MelroTra;

import java.util.Hashtable;

class TaggedRecord extends FieldTypeBase {

    public TaggedRecord()
    {
        setTag(tagOf(16L));
        setFlags(192);
    }

    public long readUint32()
    {
        return getLong(getField(2), 4294967295L);
    }

    public void setTimestamp(long v)
    {
        setField(fromLong(v), 2);
    }

    public int readUint16()
    {
        return getInt(getField(3), 0xFFFF);
    }

    public void setPort(int v)
    {
        setField(fromInt(v), 3);
    }

    public long readUint64()
    {
        return getLong(getField(4), 0L);
    }

    public void setExpiry(long v)
    {
        setField(fromLong(v), 4);
    }

    public Hashtable readTable()
    {
        return asTable(getField(9));
    }

    public void setHostname(String v)
    {
        setField(fromString(v), 0);
    }

    public void setUsername(String v)
    {
        setField(fromString(v), 1);
    }

}
