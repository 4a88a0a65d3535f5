package MelroTra;

/** Takes the next page an operation wants to be called for (its rows@next). */
public interface PageProvider {
	void addPage(String next);
}
