package MelroTra;

import java.util.ArrayList;

/** The open containers of a JSON stream, innermost last: each its token ("[" or "{"), path, count of values read and whether it is skipped (read as a value). */
public class TokenStack {
	private record Frame(String token, String path, boolean skipped, int start) {
	}

	private final ArrayList<Frame> frames = new ArrayList<>();
	private final ArrayList<Integer> counts = new ArrayList<>();

	void push(String token, String path, boolean skipped, int start) {
		frames.add(new Frame(token, path, skipped, start));
		counts.add(0);
	}

	void pop() {
		frames.remove(frames.size() - 1);
		counts.remove(counts.size() - 1);
	}

	/** Counts a value read in the innermost container. */
	void next() {
		if (!counts.isEmpty()) {
			counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
		}
	}

	public int size() {
		return frames.size();
	}

	/** @return the number of values read so far in the container at the level: the index of the one being read */
	public int countAt(int level) {
		return counts.get(level);
	}

	public String tokenAt(int level) {
		return frames.get(level).token();
	}

	String pathAt(int level) {
		return frames.get(level).path();
	}

	boolean skippedAt(int level) {
		return frames.get(level).skipped();
	}

	/** @return where the container's text starts in the stream's text */
	int startAt(int level) {
		return frames.get(level).start();
	}

	/** @return 0 inside an object, 1 inside an array, 2 outside any container */
	public int mode() {
		return frames.isEmpty() ? 2 : tokenAt(size() - 1).equals("{") ? 0 : 1;
	}
}
