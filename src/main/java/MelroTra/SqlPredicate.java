/*
 * A test that returns a boolean and may fail with SQLException.
 */
package MelroTra;

import java.sql.SQLException;

public interface SqlPredicate {
	boolean test() throws SQLException;
}
