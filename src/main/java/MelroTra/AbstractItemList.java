package MelroTra;

/** What a command of the information schema answers with: a list of items (rows) under its columns. */
abstract class AbstractItemList {
}
