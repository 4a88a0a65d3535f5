/*
 * Holds request settings: type, URLs, post data, a transform-sink flag, path-to-name mappings and
 * a data format. applyHeadersAndCookies fills these from a RequestValues lookup. Each value is
 * copied only while its field is still empty, or for the flag still false, so values set earlier
 * take priority and a later call adds nothing to fields that already hold data. Getters return the
 * field objects themselves, so callers change the stored collections directly.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Hashtable;

public class RequestSettings extends RequestSettingsBase
{
	private String requestType = "";
	private String baseUrl = "";
	private String postData = "";
	private Boolean useTransformSink = false;

	/**
	 * Maps each element path to its element name.
	 */
	private Hashtable<String, String> elementNames = new Hashtable<String, String>();
	/**
	 * Maps each aggregate path to its aggregate name.
	 */
	private Hashtable<String, String> aggregates = new Hashtable<String, String>();
	/**
	 * Maps each delimited name to its path, the reverse key order of the two maps above.
	 */
	private Hashtable<String, String> delimited = new Hashtable<String, String>();

	private ArrayList<String> subRepeatElements = new ArrayList<String>();
	private ArrayList<String> repeatElements = new ArrayList<String>();

	/**
	 * Defaults to RAW; applyHeadersAndCookies never changes it.
	 */
	protected DataFormat format = DataFormat.RAW;

	private String label = "";

	private Hashtable<String, String> extraParams = new Hashtable<String, String>();

	public String getRequestType() {
		return requestType;
	}

	public Hashtable<String, String> getElementNames() {
		return elementNames;
	}

	public Hashtable<String, String> getAggregates() {
		return aggregates;
	}

	public Hashtable<String, String> getDelimited() {
		return delimited;
	}

	public ArrayList<String> getSubRepeatElements() {
		return subRepeatElements;
	}

	public ArrayList<String> getRepeatElements() {
		return repeatElements;
	}

	public String getPostData() {
		return postData;
	}

	public boolean isUseTransformSink() {
		return useTransformSink;
	}

	public DataFormat getFormat() {
		return format;
	}

	public void setFormat(DataFormat value) {
		format = value;
	}

	public void applyHeadersAndCookies(RequestValues dctinf)
			throws DateException {
		// only fill in values that are not set yet

		if (StringUtils.isNullOrEmpty(requestType) && !StringUtils.isNullOrEmpty(dctinf.get("requesttype"))) {
			requestType = dctinf.get("requesttype");
		}

		if (StringUtils.isNullOrEmpty(postData) && !StringUtils.isNullOrEmpty(dctinf.get("postdata"))) {
			postData = dctinf.get("postdata");
		}

		if (StringUtils.isNullOrEmpty(baseUrl) && !StringUtils.isNullOrEmpty(dctinf.get("baseurl"))) {
			baseUrl = dctinf.get("baseurl");
		}

		// url is inherited from RequestSettingsBase and follows the same fill-only-if-empty rule.
		if (StringUtils.isNullOrEmpty(this.url) && !StringUtils.isNullOrEmpty(dctinf.get("url"))) {
			this.url = dctinf.get("url");
		}

		// Once true, the flag cannot be turned off by a later value. The second argument, false,
		// is the default passed to toBoolean.
		if (!useTransformSink && !StringUtils.isNullOrEmpty(dctinf.get("usetransformsink"))) {
			useTransformSink = StringUtils.toBoolean(
					dctinf.get("usetransformsink"), false
			);
		}

		// Lists and maps are filled only when empty, so new values are never merged into a partly
		// filled collection.
		if (repeatElements.size() == 0) {
			// multiple repeatElements may be passed in
			for (int i = 0; i < dctinf.count("repeatelementxpath"); i++) {
				repeatElements.add(dctinf.getAt("repeatelementxpath", i));
			}
		}

		if (subRepeatElements.size() == 0) {
			// multiple subRepeatElements may be passed in
			for (int i = 0; i < dctinf.count("subrepeatelement"); i++) {
				subRepeatElements.add(dctinf.getAt("subrepeatelement", i));
			}
		}

		if (elementNames.size() == 0) {
			// multiple elementNames may be passed in
			for (int i = 0; i < dctinf.count("elementname"); i++) {
				// Pairs are matched by index: the i-th elementpath maps to the i-th elementname.
				// The count comes from the elementname entries, and a repeated path keeps the last
				// name put.
				elementNames.put(dctinf.getAt("elementpath", i), dctinf.getAt("elementname", i));
			}
		}

		if (aggregates.size() == 0) {
			// multiple aggregates may be passed in
			for (int i = 0; i < dctinf.count("aggregatepath"); i++) {
				// Here the count comes from aggregatepath, so the path entries decide how many
				// pairs are read.
				aggregates.put(dctinf.getAt("aggregatepath", i), dctinf.getAt("aggregatename", i));
			}
		}

		if (this.delimited.size() == 0) {
			// multiple delimited paths may be passed in
			for (int i = 0; i < dctinf.count("delimitedpath"); i++) {
				// The count comes from delimitedpath, but the name becomes the key and the path
				// the value.
				this.delimited.put(dctinf.getAt("delimitedname", i), dctinf.getAt("delimitedpath", i));
			}
		}
	}
}
