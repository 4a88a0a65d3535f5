package MelroTra;

import java.io.IOException;
import java.io.InputStream;

/** Opens named resources (files a host keeps elsewhere than on disk). */
public interface ResourceProvider {
  InputStream open(String name) throws IOException;
}
