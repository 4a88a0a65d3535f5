/*
 * Declares forward-only row iteration with indexed field access and closing.
 */
package MelroTra;

public interface Cursor
{
    public CursorField getField(int index) throws DateException;
    public boolean next() throws DateException;
    public void close() throws DateException;
}
