package MelroTra;

/** The base of the data sources that a connection reads its tables from. */
abstract class BaseDataSource {
}
