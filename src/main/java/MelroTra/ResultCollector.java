package MelroTra;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Collects the items produced during a call.
 */
class ResultCollector implements ItemSink, ItemReleaser {

	private Vector<Item> items = new Vector<Item>();

	/**
	 * Gets the items.
	 */
	public Vector<Item> getItems() {
		return items;
	}

	/**
	 * Copies the context's error item into a new item and stores it.
	 * 
	 */
	@Override
	public void addItem(ExecutionContext ctx) throws DateException {
		Item temp = ctx.createItem();

		StringUtils.copyItem(ctx.getErrorItem(), temp, false);
		items.add(temp);
	}

	/**
	 * Does nothing for this collector.
	 * 
	 * @param elements
	 *            The elements that are not needed any more.
	 *
	 */
	@Override
	public void release(ArrayList<Item> elements) throws DateException {
	}

}
