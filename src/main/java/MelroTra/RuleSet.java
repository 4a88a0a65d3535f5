/*
 * Holds two rules, first and second, both null until set, and a list of items kept in the order
 * they were added.
 */
package MelroTra;

import java.util.ArrayList;

class RuleSet {
	private Rule first = null;
	private Rule second = null;
	private ArrayList<RuleItem> items = new ArrayList<RuleItem>();

	public void setFirst(Rule first) {
		this.first = first;
	}

	public void setSecond(Rule second) {
		this.second = second;
	}

	public void addItem(RuleItem item) {
		items.add(item);
	}
}
