package MelroTra;

/** One value of an EntryContent set, kept whole. */
class EntryValue extends SequenceField {
}
