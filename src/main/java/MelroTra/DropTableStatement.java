package MelroTra;

/** A DROP TABLE statement (the engine's parser makes none yet). */
public interface DropTableStatement {
  String getName();

  MetadataOptions getOptions();

  boolean isIfExists();
}
