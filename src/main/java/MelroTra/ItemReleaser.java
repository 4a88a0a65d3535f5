package MelroTra;

import java.util.ArrayList;

/** Lets go of items a sink no longer needs. */
public interface ItemReleaser {
	void release(ArrayList<Item> items) throws DateException;
}
