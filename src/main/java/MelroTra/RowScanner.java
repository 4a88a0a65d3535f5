package MelroTra;

/** What reads the rows of the other tables of a query, for a system table that needs them. */
interface RowScanner {
}
