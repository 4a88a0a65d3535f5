package MelroTra;

/** Rebuilds the immutable chain of FROM items with one of its joins replaced. */
final class TreeUtils {
  private TreeUtils() {
  }

  /** The chain from root with the join entry (found by identity) replaced by the one given. */
  static MetadataOptions replace(MetadataOptions root, TableSpec entry, TableSpec replacement) {
    TableSpec join = root.getJoin();
    if (join == null) {
      return root;
    }
    TableSpec next = join == entry ? replacement : new TableSpec(join.getJoinType(),
        replace(join.getTable(), entry, replacement), join.getCondition(), join.getUsing(), join.getFlags());
    return MetadataOptions.builderFrom(root).withJoin(next).build();
  }
}
