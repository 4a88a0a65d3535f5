package MelroTra;

/** Tells the columns of a table, statement or procedure before it runs; by default nothing is known before a run. */
public interface DescribingProvider {
  default ObjectMetadata describeTable(ProcedureRef ref) throws Exception {
    return new EmptyMetadata(MetadataKind.None);
  }

  default ObjectMetadata describeCommand(DescribeRequest request) throws Exception {
    return new EmptyMetadata(MetadataKind.None);
  }

  default ObjectMetadata describeProcedure(ProcedureRef ref) throws Exception {
    return new EmptyMetadata(MetadataKind.None);
  }
}
