/*
 * Buffers rows from a source result in batches and hands them out one at a time, converting values
 * through a type mapper. Subclasses fill the buffer in loadBatch by calling addRow. next walks the
 * cursor through the buffer, and at the end it clears the buffer and asks loadBatch for more.
 * Column metadata, fetch size, type, LOB listener and closing go to the source, and the set is
 * never updatable.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

abstract class BufferedRowSet implements RowSource,CommandResult
{
	private CommandResult source;
	protected TypeMapper typeMap;
	
	private int cursor;
	/**
	 * Stays null unless doReturnFields is true; getRowCount, next, addRow and getConvertedValue
	 * all need it created.
	 */
	private List<Object[]> rows;
	
	protected BufferedRowSet(CommandResult source,TypeMapper typeMap,boolean doReturnFields)
	{
		this.source = source;
		this.typeMap = typeMap;
		cursor = RowValueConverter.INITIAL_POSITION;
		if (doReturnFields)
			rows = new ArrayList<Object[]>();
	}
	
	protected CommandResult getSource()
	{
		return source;
	}
	
	protected void addRow(Object[] row)
	{
		rows.add(row);
	}
	
	public abstract boolean loadBatch() throws Exception; 

	@Override
	public int getRowCount() throws Exception
	{
		return rows.size();
	}

	@Override
	public boolean prepareAt(int index) throws Exception
	{
		cursor = RowValueConverter.INITIAL_POSITION;
		// A non-empty buffer answers true without the source; an absent or empty one lets the
		// source position itself.
		return (rows != null && rows.size()>0)?true:source.prepareAt(index);
	}
	
	@Override
	public boolean isUpdatable() throws Exception
	{
		return false;
	}
	
	@Override
	public boolean next() throws Exception
	{
		cursor++;
		if (cursor < rows.size())
			return true;
		else
		{
			cursor = RowValueConverter.INITIAL_POSITION;
			// Emptied before loadBatch runs, so each batch holds only the rows that call added.
			rows.clear();
			// try to load next batch
			if (loadBatch())
			{
				cursor++; // move to first entry
				return true;
			}
			else
				return false;
		}
	}

	@Override
	public void closeSource() throws Exception
	{
		source.closeSource();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception
	{
		return source.getColumns();
	}

	@Override
	public Object getColumnValue(int index) throws Exception
	{
		return getConvertedValue(index,getColumns()[index].getDataType());
	}

	@Override
	public Object getConvertedValue(int index, int conversionMode)
			throws Exception
	{
		// Reads the row under the cursor, so next must have returned true first.
		return RowValueConverter.convert(rows.get(cursor)[index],index,conversionMode,getColumns(),typeMap);
	}

	@Override
	public int getFetchSize()
	{
		return source.getFetchSize();
	}

	@Override
	public int getType() throws Exception
	{
		return source.getType();
	}
	
	@Override
	public void setLobListener(LobListener l)
	{
		source.setLobListener(l);
	}
}
