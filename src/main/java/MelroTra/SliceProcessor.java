/*
 * Splits a counter table into buckets, one per slice group, and adds a label for each bucket. A
 * counter joins a group's bucket when its name matches one of the group's patterns and its source
 * name matches the slice source. Counters that match no group go into a final leftover bucket.
 * validateParams must run first to set sliceGroups and sliceSource.
 */
package MelroTra;

import java.util.HashSet;
import java.util.List;

class SliceProcessor extends SlicedQueryBase {
	private String[][] sliceGroups;
	private SliceSource sliceSource;

	public SliceProcessor(ProviderConnection connection, SchemaProvider schemaProvider, InfoSchema infoSchema) {
		super(connection, schemaProvider, infoSchema);
	}

	@Override
	protected void validateParams(OperationParams params) throws Exception {
		// Params that are not SliceParams leave any earlier groups and source in place; the check
		// below fails only if they are still unset or empty.
		if (params instanceof SliceParams) {
			SliceParams sliceParams = (SliceParams) params;
			sliceGroups = sliceParams.getSliceGroups();
			sliceSource = sliceParams.getSliceSource();
		}

		if (sliceGroups == null || sliceGroups.length == 0 || sliceSource == null)
			throw ExceptionFactory.wrap(new ConnectionException("Incorrect slicing parameters."));
	}

	@Override
	protected void sliceInto(CounterTable table, List<ItemList<NamedParameter>> sliceBuckets, List<String> sliceLabels) throws Exception {
		ItemList<NamedParameter> counters = table.getCounters();
		HashSet<NamedParameter> used = new HashSet<>();

		for (String[] cube : sliceGroups) {
			if (cube == null) {
				throw ExceptionFactory.wrap(new ConnectionException("Incorrect slicing parameters."));
			}

			ItemList<NamedParameter> bucket = new ItemList<>();
			for (NamedParameter counter : counters) {
				// A counter with no source matches no group, so it always ends up in the leftover
				// bucket.
				if (counter.getSource() == null)
					continue;

				// A counter that matches several patterns of one group is added once per match,
				// and it can also land in more than one group.
				for (String pattern : cube) {
					String name = counter.getName();
					if (NameMatcher.matches(name, pattern)
							&& NameMatcher.matches(counter.getSource().getName(), sliceSource.getName())) {
						used.add(counter);
						bucket.add(counter);
					}
				}
			}

			// Groups that match nothing get no bucket, so labels follow bucket position, not group
			// position; for example, with groups A, B, C where B is empty, C's bucket is labelled
			// with index 1.
			if (!bucket.isEmpty()) {
				sliceBuckets.add(bucket);
				sliceLabels.add(sliceLabel(sliceBuckets.size() - 1));
			}
		}

		// counters that matched no group go into one last bucket
		if (used.size() != counters.size()) {
			ItemList<NamedParameter> leftovers = new ItemList<>();
			for (NamedParameter counter : counters) {
				if (!used.contains(counter))
					leftovers.add(counter);
			}

			sliceBuckets.add(leftovers);
			sliceLabels.add(sliceLabel(sliceBuckets.size() - 1));
		}
	}
}
