package MelroTra;

import java.util.Map;

/** The data source of a connection: its settings and flags, and the tables they give access to. */
public class RemotingDataSource extends BaseDataSource {
  public RemotingDataSource(Map<String, String> settings, ParameterMap flags) {
    super(settings, flags);
  }
}
