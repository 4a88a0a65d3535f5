/*
 * Maps a java.sql.Types code to the script's name for that type; TINYINT, SMALLINT and INTEGER all
 * map to 'integer'.
 */
package MelroTra;

/** The script's names of the SQL types. */
public final class SqlTypeNames {
	private SqlTypeNames() {
	}

	public static String nameOf(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
			return "integer";
		case java.sql.Types.BIGINT:
			return "long";
		case java.sql.Types.BOOLEAN:
		case java.sql.Types.BIT:
			return "boolean";
		case java.sql.Types.TIMESTAMP:
			return "datetime";
		case java.sql.Types.DATE:
			return "date";
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
			return "double";
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			return "decimal";
		// Every code not listed, including VARCHAR, TIME and the binary types, is named 'string'.
		default:
			return "string";
		}
	}
}
