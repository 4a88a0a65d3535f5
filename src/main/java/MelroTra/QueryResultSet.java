package MelroTra;

import java.util.Date;
import java.util.Vector;

/**
 * Manages data retrieved from SQL Query execution.
 * Data can be stored in-memory or streamed from a result cursor.
 */
@SuppressWarnings("rawtypes")
class QueryResultSet extends AbstractItemList {

    private Vector rows;            // the rows of this collection
    private QueryColumn[] columns; // the columns of this collection
    private String name;           // the name of this collection

    private boolean exhausted;      // a flag indicating that all records have been retrieved

    private CommandResult resultSet;  // underlying cursor for streaming mode
    private boolean forwardOnly = false;   // a flag indicating if the cursor was retrieved from forward-only SQL query

/**
 * constructor
 */
    public QueryResultSet(String name, QueryColumn[] columns) {
        this.name = name;
        this.columns = columns;
        this.rows = new Vector();
        this.exhausted = false;
    }

    /**
     * constructor
     */
    public QueryResultSet(String name, QueryColumn[] columns, DataRow row) {
        this.name = name;
        this.columns = columns;
        this.rows = new Vector();
        this.rows.add(row);
        this.exhausted = false;
    }

/**
 * constructor
 */
    public QueryResultSet(String name, QueryColumn[] columns, Vector rows) {
        this.name = name;
        this.columns = columns;
        this.rows = rows;
        this.exhausted = false;
    }

    /**
     * Constructor, associates a result cursor with this collection,
     * switches it into streaming mode.
     */
    public QueryResultSet(boolean forwardOnly, QueryColumn[] columns, CommandResult resultSet) {
        this.name = null;
        this.forwardOnly = forwardOnly;
        this.columns = columns;
        this.rows = null;
        this.resultSet = resultSet;
        this.exhausted = false;
    }

    /*
     * @param name The name to assign to this collection.
     * @param columns The array of Column objects belonging to this collection.
     * @param resultSet The result cursor associated with this collection.
     */
    public QueryResultSet(String name, QueryColumn[] columns, CommandResult resultSet) {
        this.name = name;
        this.columns = columns;
        this.rows = null;
        this.resultSet = resultSet;
        this.exhausted = false;
    }

    /**
     * Gets the result cursor used in streaming mode.
     */
    public CommandResult getResultSet() {
	    return resultSet;
    }

    /**
     * Closes the result cursor if one is associated with this collection.
     * Removes references to the other variables from this object to allow those items to be garbage collected.
     */
    public void close() {
        if(resultSet != null) {
            try {
                resultSet.close();
            } catch(Exception e) {}
        }
        columns = null;
        rows = null;
        resultSet = null;
    }

    /**
     * Gets a flag indicating if instance of this object is in stream mode
     *
     * @return true if the QueryResultSet is in stream mode
     */
    public boolean isStreamMode() {
        return (rows == null && resultSet != null);
    }

    /**
     * Gets the next row from the result cursor
     *
     * @return false if there are no more rows
     */
    public boolean fetchNext() throws Exception {
        return isStreamMode() ? resultSet.next() : false;
    }

    /*
     * Returns the name of this collection.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the forward-only flag given at construction.
     */
    public boolean isForwardOnly() {
	    return forwardOnly;
    }

    /*
     * Gets a flag indicating whether or not all records have been extracted from the result set.
     * @return true if all records have been extracted from the result set.
     */
    public boolean isExhausted() {
        return exhausted;
    }

    /*
     * Sets the flag indicating whether or not all records have been extracted from the result set.
     * @param bExhausted The state of the exhausted flag.
     */
    public void setExhausted(boolean bExhausted) {
        this.exhausted = bExhausted;
    }

    /*
     * @return the number of columns.
     */
    public int getColumnCount() {
        return this.columns.length;
    }

    /**
     * @return the number of rows, or 0 when there are no in-memory rows.
     */
    public int getRowCount() {
        if(rows == null) return 0;
        return rows.size();
    }

    public Object getObject(int index) throws Exception {
        return resultSet.getColumnValue(index);
    }

    /**
     *
     * @return the column at the specified index.
     */
    public QueryColumn getColumn(int index) {
        return this.columns[index];
    }

    public String getString(int rowIndex, int columnIndex) throws QueryException {
        // stream mode
        if(rowIndex == -1)
            return getStreamString(columnIndex);

        return getRowString(rowIndex, columnIndex, true);
    }

    private String getStreamString(int columnIndex) throws QueryException {
        if(!isStreamMode())
            throw new QueryException(3, Localizer.format("The stream mode is expected."));

        if(columnIndex < -1 || columnIndex >= getColumnCount())
            throw new QueryException(3, Localizer.format("The index '{0}' is out of range.", columnIndex));

        try {
            QueryColumn column = columns[columnIndex];
            int dataType = column.getType();

            switch (dataType) {
                case 7:
                case 10:
                case 11:
                case 12:
                    return formatDate(dataType, readStreamObject(resultSet, columnIndex));

                default:
                    String dbValue = readStreamString(resultSet, columnIndex);
                    return SqlTypeUtils.formatValue(column.getType(), dbValue);
            }
        }
        catch(Exception e) {
            throw new QueryException(3, StringUtils.getErrorMessage(e));
        }
    }

    private String getRowString(int rowIndex, int columnIndex, boolean typeAware) throws QueryException {
        if(rowIndex < -1 || rowIndex >= getRowCount())
            throw new QueryException(3, Localizer.format("The index '{0}' is out of range.", rowIndex));

        if(columnIndex < -1 || columnIndex >= getColumnCount())
            throw new QueryException(3, Localizer.format("The index '{0}' is out of range.", columnIndex));

        DataRow row = (DataRow)rows.get(rowIndex);
        QueryColumn column = columns[columnIndex];

        if(row == null || column == null)
            return null;

        try {
            String pos = row.get(column.getName());
            return typeAware ? SqlTypeUtils.formatValue(column.getType(), pos) : pos;
        }
        catch(DateException e) {
            return null;
        }
    }

    private static Object readStreamObject(CommandResult resultSet, int index) throws Exception {
        return resultSet.getColumnValue(index);
    }

    private static String readStreamString(CommandResult resultSet, int index) throws Exception {
        return java.util.Objects.toString(resultSet.getColumnValue(index), null);
    }

    private static String formatDate(int type, Object value) {
        DateValue v;

        if (value == null)
            return null;

        if (value instanceof DateValue) {
            v = (DateValue)value;
        }
        else if (value instanceof Date) {
            v = new DateValue((Date)value);
        }
        else {
            // if value is none of the above, returns null without further conversion
            return null;
        }

        switch (type) {
            case 11:
                return DefaultValueConverter.defaultInstance.formatWithPattern(v, "HH:mm:ss");
            case 10:
                return DefaultValueConverter.defaultInstance.formatWithPattern(v, "yyyy-MM-dd");
            default:
                return DefaultValueConverter.defaultInstance.formatWithPattern(v, "yyyy-MM-dd HH:mm:ss");
        }
    }
}
