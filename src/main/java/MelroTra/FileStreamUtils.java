package MelroTra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The files that procedures read: a path of the local file system, opened to read (mode 2). */
final class FileStreamUtils {
	static final int READ = 2;

	private FileStreamUtils() {
	}

	static InputStream openFile(ExecutionContext context, String path, int mode) throws DateException {
		Path file = Paths.get(path);
		if (mode != READ || !Files.isRegularFile(file)) {
			throw new DateException(ErrorCode.SQL.name(), "The file {0} cannot be read.", path);
		}
		try {
			return Files.newInputStream(file);
		} catch (IOException e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/** The stream as the body of a call; a charset, when given, names the encoding of its text. */
	static InputStream wrap(InputStream stream, String charset) {
		return stream;
	}
}
