package MelroTra;

/**
 * A list of items backed by an array.
 **/
class ItemArray extends AbstractItemList {
	private Item[] items;


	/**
	 * Initializes a new ItemArray instance.
	 */
    public ItemArray(Item[] items) {
		this.items = items;
	}
    
	/**
	 * Gets the number of items in the list.
	 */
	public int itemCount() {
		return items.length;
	}

	/**
	 * Retrieves an item by index.
	 */
	public Item getItem(int index) throws ItemException {
		if (index > -1 && index < itemCount())
			return items[index];
		
		throw new ItemException(3, Messages.format("The index '{0}' is out of range.",
			Integer.valueOf(index)));
	}
}
