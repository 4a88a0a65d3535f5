package MelroTra;

/** An element path as text ("/a/b"); its depth is the length of that text. */
public class PathBuffer {
	private final StringBuilder path = new StringBuilder();

	public void push(String name) {
		path.append('/').append(name);
	}

	public void pop() {
		path.setLength(Math.max(0, path.lastIndexOf("/")));
	}

	public int depth() {
		return path.length();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
