/*
 * Holds fixed in-memory catalogs of queryable tables and views under three provider keys:
 * SENDGRID, LEGACY and NMC. A static initializer fills two shared maps once, when the class loads.
 * One maps each provider key to its list of rows; the other maps each provider key to an index
 * from each upper-cased table name to the name as written in its row. The factory methods
 * upper-case the requested provider and attach that provider's index and row list to a new
 * instance by reference, so every instance for one provider shares the same objects. Name lookups
 * are case-insensitive because both the index keys and the probe are upper-cased.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances can only come from the static factories, because the constructor is private; each
 * instance reads from structures built once at class load.
 */
public class TableCatalog {

	/**
	 * Provider key (upper case) to that provider's name index; built last in registerProviders,
	 * from the row lists in providerTableRows.
	 */
	private static Hashtable<String, Hashtable<String, String>> providerTables = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Provider key (upper case) to its list of catalog rows; the same list objects are handed to
	 * every instance for that provider.
	 */
	private static Hashtable<String, List<String []> > providerTableRows  = new Hashtable<String, List<String []> >();

	// Catalog index. The keys are the upper case table names.
	private Hashtable<String, String> tableIndex = new Hashtable<String, String>();

	// Catalog raw data. Each row starts with TABLE or VIEW, followed by name/value pairs
	// such as title, description and the other:* flags.
	private List<String []> tableRows = new ArrayList<String []>();

	static {
		// Runs after the two static maps above are initialized, because Java runs static
		// initializers in textual order; placing this block above the field declarations would
		// leave both maps null when it runs.
		registerProviders();
	}

	/**
	 * Use a static method to instantiate the table catalog. 
	 */
	private TableCatalog() {}

	/**
	 * Gets the entry for a specified table.
	 *    
	 * @param tableName The name of the table
	 * @return The table entry or null if the table does not exist.
	 */
	public String lookupTable (String tableName) {
		// Stays null for a null or empty name and for a name not in the index; hasTable relies on
		// this null to mean absent.
		String ddl = null;
		if (tableName != null && tableName.length() > 0) {
			// Upper-casing the probe matches the upper-case index keys, so "apikeys", "ApiKeys"
			// and "APIKEYS" all become "APIKEYS" and return "ApiKeys", the name as written in its
			// row.
			String ucName = tableName.toUpperCase();
			if (tableIndex.containsKey(ucName)) {
				ddl = tableIndex.get(ucName);
			}
		}
		// The value returned is the third element of the matching catalog row, the table name with
		// its original casing.
		return ddl;
	}

	/**
	 * Gets the catalog of all tables and views.
	 *  
	 * @return The catalog rows.
	 */
	public List<String []> getTableRows () {
		// Returns the provider's shared list itself, so any change made through it is seen by
		// every catalog for that provider and by later factory calls; for an unregistered provider
		// it is this instance's own empty list.
		return tableRows;
	}

	/**
	 * Determines if a table with the specified name exists in the catalog.
	 * 
	 * @param tableName The name of the table
	 * @return True if the table exists in the catalog.
	 */
	public boolean hasTable (String tableName) {
		// Inherits lookupTable's handling of input: null, empty and unknown names all give false,
		// and case is ignored.
		return lookupTable (tableName) != null;
	}

	/**
	 * Gets an array of table names.
	 *  
	 * @return A list of table names that can be queried.
	 */
	public String[] getTableNames() {
		// Hashtable enumeration has no defined order, so the returned names come in no particular
		// sequence, and they are the upper-cased keys, not the original spellings.
		Enumeration e = tableIndex.keys();
		// The array is sized from the index before the loop, so each key fills exactly one slot;
		// an empty catalog gives a zero-length array.
		String[] names = new String[tableIndex.size()];
		int index = 0;
		while (e.hasMoreElements()) {
			names[index++] = (String)e.nextElement();
		}
		return names;
	}

	/**
	 * Creates a base catalog for the SendGrid provider.
	 *  
	 * @return A list of tables and views that can be queried for the SendGrid provider.
	 */
	public static TableCatalog forSendGrid() throws DateException {
		// "SendGrid" is upper-cased inside forProvider to "SENDGRID", which matches the key stored
		// during registration, so this returns the merged legacy-plus-NMC catalog.
		return forProvider("SendGrid");
	}


	/**
	 * Determines if the specified provider has a catalog. 
	 */
	public static boolean hasProvider(String providerName) {
		// A null name throws NullPointerException here; any casing of a registered key, such as
		// "nmc" or "Legacy", returns true.
		String provider = providerName.toUpperCase();
		return providerTables.containsKey(provider);
	}

	/** 
	 * Creates a catalog for the specified provider. The catalog is empty if the provider is not registered.
	 *  
	 * @return A list of tables and views that can be queried for the provider.
	 */
	public static TableCatalog forProvider(String provider) throws DateException {
		// As in hasProvider, a null provider throws NullPointerException before any catalog is
		// built.
		String providerName = provider.toUpperCase();
		// A fresh instance starts with its own empty index and empty row list, which remain in
		// place when the provider is unknown.
		TableCatalog tableCatalog = new TableCatalog();
		if (providerTables.containsKey(providerName)) {
			// Both fields are replaced by the shared objects for this provider, not copies, so the
			// index and rows stay in step with each other.
			tableCatalog.tableIndex = providerTables.get(providerName);
			tableCatalog.tableRows = providerTableRows.get(providerName);
		}
		return tableCatalog;
	}

	/**
	 * Registers the table rows for the SendGrid, LEGACY and NMC providers. 
	 */
	private static void registerProviders() {
		// The SendGrid list is put into the map before it is filled; this works because the map
		// holds the same list object that registerSendGridTables then fills.
		List<String []> sendGridRows = new ArrayList<String []>();
		// Stored under "SENDGRID", the same key forProvider produces for any casing of "SendGrid".
		providerTableRows.put("SendGrid".toUpperCase(), sendGridRows);
		registerSendGridTables(sendGridRows);

		// A new list is needed for each provider; reusing the previous one would mix its rows into
		// the SendGrid catalog.
		sendGridRows = new ArrayList<String []>();
		addLegacyTables(sendGridRows);
		// LEGACY gets the legacy rows alone, with none of the NMC-only tables merged in.
		providerTableRows.put("LEGACY", sendGridRows);

		// NMC gets its own full list, built separately from the NMC rows that were appended to the
		// SendGrid list.
		sendGridRows = new ArrayList<String []>();
		addNmcTables(sendGridRows);
		providerTableRows.put("NMC", sendGridRows);

		// The indexes are built only after all three row lists are complete, so each index covers
		// every row of its provider.
		for (String provider : providerTableRows.keySet()) {
			Hashtable<String, String> index = new Hashtable<String, String>();
			for (String [] row : providerTableRows.get(provider)) {
				// The third element of every row is the table name, following the leading kind and
				// the "title" key. Upper-casing it makes the key case-insensitive; if two rows
				// ever shared a name, the later row's spelling would replace the earlier value.
				index.put(row[2].toUpperCase(), row[2]);
			}
			// Each provider gets its own index object; forProvider relies on both maps holding the
			// same set of keys.
			providerTables.put(provider, index);
		}
	}

	// The SendGrid catalog holds the tables of both APIs: the legacy ones, then the NMC ones the legacy list lacks.
	private static void registerSendGridTables(List<String []> sendGridRows) {
		// Legacy rows go first, so for a name that both lists define, the legacy row's flags and
		// description are the ones kept.
		addLegacyTables(sendGridRows);
		// The NMC rows are built into a scratch list so they can be filtered before being
		// appended.
		List<String []> nmcRows = new ArrayList<String []>();
		addNmcTables(nmcRows);
		// With the rows as written, 28 of the 40 NMC rows share a name with a legacy row and are
		// skipped. The 12 NMC-only rows, from AutomationStats to Templates, are appended in NMC
		// order, giving 35 + 12 = 47 SendGrid rows.
		for (String [] row : nmcRows) {
			boolean known = false;
			// Each candidate is checked against the growing list, including NMC rows already
			// appended; the loop always scans to the end rather than stopping at the first match.
			for (String [] legacy : sendGridRows) {
				// The comparison is exact and case-sensitive, unlike the upper-cased index
				// lookups, so "CustomFields" and "NMCCustomFields" count as different tables and
				// both are kept.
				known |= legacy[2].equals(row[2]);
			}
			// Only names not yet present are appended, keeping at most one row per exact name.
			if (!known) {
				sendGridRows.add(row);
			}
		}
	}
	
	/**
	 * Appends the 35 legacy rows in a fixed order. Each row is the kind TABLE or VIEW at position
	 * 0, followed by name/value pairs: title, description, optional paging settings, then the
	 * three write flags, all as strings.
	 */
	private static void addLegacyTables(List<String []> sendGridRows) {

		// Explicitly set the insert/update/delete to all table connections. 
		sendGridRows.add(new String [] {"TABLE", "title", "Alerts", "description", "Create, update, delete, and query Alerts in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// A row with only a maxpagesize pair has 13 elements; rows with neither paging pair have
		// 11 and rows with both have 15, so code reading these rows cannot assume a fixed length
		// or position for the flags.
		sendGridRows.add(new String [] {"TABLE", "title", "ApiKeys", "description", "Query, Create, Update and Delete the available ApiKeys in SendGrid.", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// Rows that allow paging list "other:supportspagination" before "other:maxpagesize"; here
		// the page size is 500.
		sendGridRows.add(new String [] {"TABLE", "title", "Blocks", "description", "Query and Delete the available Blocks in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "Bounces", "description", "Query and Delete the available Bounces in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "CancelScheduledSends", "description", "Update, delete, and query Cancel Scheduled Sends in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// A VIEW may still carry paging settings; its three write flags are all "false".
		sendGridRows.add(new String [] {"VIEW", "title", "Categories", "description", "Query the available Categories in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "CategoryStats", "description", "Query the available Category Stats in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "CustomFields", "description", "Create, delete, and query Custom Fields in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "DynamicTemplates", "description", "Query Teammates in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "GlobalStats", "description", "Query the available Global Stats in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "GlobalUnsubscribes", "description", "Query Global Unsubscribes in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "GroupSuppressions", "description", "Query group suppressions in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "InvalidEmails", "description", "Query and Delete invalid emails in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		// The page size here is 20, smaller than the 500 used by most paged rows.
		sendGridRows.add(new String [] {"VIEW", "title", "IPAccessManagement", "description", "Query Global Unsubscribes in SendGrid.", "other:maxpagesize", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "Lists", "description", "Create, update, delete, and query the available Lists in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "MailSettings", "description", "Query all the mail settings in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "MarketingCampaigns", "description", "Create, update, delete, and query Marketing Campaigns in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// Message event and message rows allow pages of 1000 without a supportspagination pair.
		sendGridRows.add(new String [] {"VIEW", "title", "MessageEvents", "description", "List of events related to email message in SendGrid.", "other:maxpagesize", "1000", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "Messages", "description", "Query Email Activities in SendGrid.", "other:maxpagesize", "1000", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "PartnerSettings", "description", "Query all the partner settings in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "ReservedFields", "description", "Query the available Reserved Fields in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "Schedules", "description", "Create, update, delete, and query Campaign Schedules in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "Segments", "description", "Create, update, delete, and query Segments in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "SenderIdentities", "description", "Create, update, delete, and query Sender Identities in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "Spam", "description", "Query and delete Spam reports in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByBrowser", "description", "Query Browser Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByClient", "description", "Query Client Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByDevice", "description", "Query Device Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByLocation", "description", "Query Location Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByMailboxProvider", "description", "Query Mailbox Provider Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "Subusers", "description", "Query all the subusers in sendgrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});

		// SubuserStats has the same paging pairs in both the legacy and NMC lists, so the merged
		// SendGrid catalog is unaffected by which row is kept.
		sendGridRows.add(new String [] {"VIEW", "title", "SubuserStats", "description", "Query Subuser Statistics in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "Teammates", "description", "Query Teammates in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "UnsubscribeGroups", "description", "Create, update, delete, and query Unsubscribe Groups in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// Users is the only legacy row that is updateable but neither insertable nor deletable; it
		// is also the last legacy row, so it precedes every appended NMC-only row in the SendGrid
		// list.
		sendGridRows.add(new String [] {"TABLE", "title", "Users", "description", "Query the available Users in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false"});
	}

	/**
	 * Appends the 40 NMC rows in the same row layout; the list passed in may be a fresh list (NMC)
	 * or the scratch list used to merge into SendGrid.
	 */
	private static void addNmcTables(List<String []> sendGridRows) {

		// Explicitly set the insert/update/delete to all table connections. 
		sendGridRows.add(new String [] {"TABLE", "title", "Alerts", "description", "Create, update, delete, and query Alerts in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "ApiKeys", "description", "Query, Create, Update and Delete the available ApiKeys in SendGrid.", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// AutomationStats is the first NMC row with no legacy counterpart, so it becomes the 36th
		// row of the merged SendGrid list.
		sendGridRows.add(new String [] {"VIEW", "title", "AutomationStats", "description", "Get All Automation Stats", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "Blocks", "description", "Query and Delete the available Blocks in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "Bounces", "description", "Query and Delete the available Bounces in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "CancelScheduledSends", "description", "Update, delete, and query Cancel Scheduled Sends in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "Categories", "description", "Query the available Categories in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "CategoryStats", "description", "Query the available Category Stats in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "Designs", "description", "List Designs", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "DynamicTemplates", "description", "Query Teammates in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "GlobalStats", "description", "Query the available Global Stats in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "GlobalUnsubscribes", "description", "Query Global Unsubscribes in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "GroupSuppressions", "description", "Query group suppressions in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "InvalidEmails", "description", "Query and Delete invalid emails in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "IPAccessManagement", "description", "Query Global Unsubscribes in SendGrid.", "other:maxpagesize", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "MailSettings", "description", "Query all the mail settings in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "MessageEvents", "description", "List of events related to email message in SendGrid.", "other:maxpagesize", "1000", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "Messages", "description", "Query Email Activities in SendGrid.", "other:maxpagesize", "1000", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// The NMC-prefixed names differ from the legacy CustomFields, Lists, ReservedFields and
		// Segments, so the SendGrid catalog holds both spellings side by side.
		sendGridRows.add(new String [] {"TABLE", "title", "NMCCustomFields", "description", "Create, delete, and query New Marketing Campaign Custom Fields in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "NMCLists", "description", "Create, update, delete, and query the available New Marketing Campaign Lists in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "NMCReservedFields", "description", "Query the available New Marketing Campaign Reserved Fields in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "NMCSegments", "description", "Create, update, delete, and query New Marketing Campaign Segments in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "NMCSegmentsContacts", "description", "Query New Marketing Campaign Segments Contacts sample in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "NMCSenders", "description", "Create, update, delete, and query New Marketing Campaign Senders in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"TABLE", "title", "NMCSingleSends", "description", "Create, update, delete, and query the available New Marketing Campaign Single Sends in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "PartnerSettings", "description", "Query all the partner settings in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "SingleSendClickTrackingStats", "description", "Get Single Send Click Tracking Stats by ID", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "SingleSendsStats", "description", "Get All Single Sends Stats", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "Spam", "description", "Query and delete Spam reports in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByBrowser", "description", "Query Browser Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByClient", "description", "Query Client Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByDevice", "description", "Query Device Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByLocation", "description", "Query Location Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "StatsByMailboxProvider", "description", "Query Mailbox Provider Statistics in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "Subusers", "description", "Query all the subusers in sendgrid.", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"VIEW", "title", "SubuserStats", "description", "Query Subuser Statistics in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "Teammates", "description", "Query Teammates in SendGrid.", "other:supportspagination", "true", "other:maxpagesize", "500", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// Templates is the last NMC-only name, so it is the final row appended to the SendGrid
		// list.
		sendGridRows.add(new String [] {"VIEW", "title", "Templates", "description", "Retrieve paged transactional templates", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		sendGridRows.add(new String [] {"TABLE", "title", "UnsubscribeGroups", "description", "Create, update, delete, and query Unsubscribe Groups in SendGrid.", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// Users matches the legacy Users row by exact name, so in the merged SendGrid list this
		// row is skipped and the legacy row remains.
		sendGridRows.add(new String [] {"TABLE", "title", "Users", "description", "Query the available Users in SendGrid.", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false"});
	}

}
