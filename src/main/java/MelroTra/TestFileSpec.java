package MelroTra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;

/** The file that records each HTTP exchange (__genhttptestfile), in the raw form that RecordToFile writes. */
public class TestFileSpec {
	private final String path;

	private TestFileSpec(String path) {
		this.path = path;
	}

	/** The file is the name given, put in the stream folder when one is given; params may name more options that this form does not use. */
	public static TestFileSpec create(String file, String streamDir, String params) {
		return new TestFileSpec(StringUtils.isEmpty(streamDir) ? file : Paths.get(streamDir, file).toString());
	}

	OutputStream open() throws IOException {
		return new FileOutputStream(path, true);
	}
}
