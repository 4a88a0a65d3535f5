/*
 * Builds two static lookup maps when the class loads: tablePaths, which maps a lowercase table
 * name to an inner map of operation key to API path template, and urlTemplates, which maps a few
 * of those table names to a template with a {0} slot. The static initializer fills both maps once,
 * and every other member of the class only defines the string keys the inner maps use. Path
 * templates carry brace placeholders such as {id}, {email} or {start_date}, and one value may hold
 * several templates joined by semicolons. Callers read and may modify both public maps directly;
 * Hashtable synchronizes each single get or put.
 */
package MelroTra;

import java.util.Hashtable;

public class ApiTables {
    /**
     * Inner-map keys for the path template of each operation; a table whose inner map lacks one of
     * these keys makes Hashtable.get return null for that operation, as for "categories", which
     * has only TablePathSelect.
     */
    public static final String TablePathSelect = "TablePathSelect";
    public static final String TablePathDelete = "TablePathDelete";
    public static final String TablePathInsert = "TablePathInsert";
    public static final String TablePathUpdate = "TablePathUpdate";

    /**
     * Inner-map key for the message text stored on the tables whose select template needs a value
     * from the WHERE clause: categorystats, subuserstats and schedules.
     */
    public static final String TableExceptionMessage = "TableExceptionMessage";

    /**
     * Flag key stored as the string "true"; each of the nine tables that carry it has a select
     * template with both {start_date} and {end_date}, and no other select template here has those
     * placeholders.
     */
    public static final String StartEndDateDefaults = "StartEndDateDefaults";
    /**
     * Flag key set to "true" only on blocks and bounces, whose first select template has
     * {start_time} and {end_time}; globalunsubscribes also has a template with those placeholders
     * but no flag.
     */
    public static final String StartEndTimeDefaults = "StartEndTimeDefaults";
    /**
     * Key set only on the schedules table; its value is kept as the literal
     * "other:urlname=send_at".
     */
    public static final String SendAtOtherAttrs = "SendAtOtherAttrs";

    /**
     * Outer key is the table name as written in the puts below (lowercase, no separators), so a
     * lookup must use that exact spelling, since Hashtable keys compare case-sensitively.
     */
    public static Hashtable<String, Hashtable<String, String>> tablePaths;
    /**
     * Keyed by the same table names as tablePaths; each of its five keys also exists in
     * tablePaths.
     */
    public static Hashtable<String, String> urlTemplates;

    static {
        // Neither init method reads the other's map, so the order of these two calls does not
        // change the result.
        initTablePaths();
        initUrlTemplates();
    }

    /**
     * The null check makes a later call a no-op once the map exists, so repeat calls never rebuild
     * or reset entries a caller has changed.
     */
    private static void initTablePaths() {
        if (tablePaths == null) {
            tablePaths = new Hashtable<String, Hashtable<String, String>>();

            Hashtable<String, String> tableTable = new Hashtable<String, String>();
            // Select and update share one path with no placeholder, and the table has no insert or
            // delete entry.
            tableTable.put(TablePathSelect, "user/profile");
            tableTable.put(TablePathUpdate, "user/profile");
            tablePaths.put("users", tableTable);

            // A fresh inner map is made before each table; reusing the previous instance would
            // make every table name point at the same merged map.
            tableTable = new Hashtable<String, String>();
            // Two templates joined by ';': the list path and the single-item path with {id};
            // splitting on ';' gives "alerts" and "alerts/{id}".
            tableTable.put(TablePathSelect, "alerts;alerts/{id}");
            tableTable.put(TablePathInsert, "alerts");
            tableTable.put(TablePathDelete, "alerts/{id}");
            tableTable.put(TablePathUpdate, "alerts/{id}");
            tablePaths.put("alerts", tableTable);

            tableTable = new Hashtable<String, String>();
            // Unlike most tables, the delete entry also holds two templates, the plain path and
            // the {email} path.
            tableTable.put(TablePathSelect, "suppression/invalid_emails;suppression/invalid_emails/{email}");
            tableTable.put(TablePathDelete, "suppression/invalid_emails;suppression/invalid_emails/{email}");
            tablePaths.put("invalidemails", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "senders;senders/{id}");
            tableTable.put(TablePathInsert, "senders");
            tableTable.put(TablePathUpdate, "senders/{id}");
            tableTable.put(TablePathDelete, "senders/{id}");
            tablePaths.put("senderidentities", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/senders;marketing/senders/{id}");
            tableTable.put(TablePathInsert, "marketing/senders");
            tableTable.put(TablePathUpdate, "marketing/senders/{id}");
            tableTable.put(TablePathDelete, "marketing/senders/{id}");
            tablePaths.put("nmcsenders", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "suppression/spam_reports;suppression/spam_reports/{email}");
            tableTable.put(TablePathDelete, "suppression/spam_reports/{email}");
            tablePaths.put("spam", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "categories");
            tablePaths.put("categories", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "user/scheduled_sends;user/scheduled_sends/{batch_id}");
            tableTable.put(TablePathDelete, "user/scheduled_sends/{batch_id}");
            tableTable.put(TablePathUpdate, "user/scheduled_sends/{batch_id}");
            tablePaths.put("cancelscheduledsends", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "api_keys;api_keys/{apikeyid}");
            tableTable.put(TablePathDelete, "api_keys/{apikeyid}");
            tableTable.put(TablePathInsert, "api_keys");
            tableTable.put(TablePathUpdate, "api_keys/{apikeyid}");
            tablePaths.put("apikeys", tableTable);

            tableTable = new Hashtable<String, String>();
            // Select-only table; the placeholders sit in the query string rather than the path,
            // and the flag on the next line marks the table as needing start and end dates.
            tableTable.put(TablePathSelect, "geo/stats?start_date={start_date}&end_date={end_date}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("statsbylocation", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "devices/stats?start_date={start_date}&end_date={end_date}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("statsbydevice", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "clients/stats?start_date={start_date}&end_date={end_date}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("statsbyclient", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "mailbox_providers/stats?start_date={start_date}&end_date={end_date}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("statsbymailboxprovider", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "browsers/stats?start_date={start_date}&end_date={end_date}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("statsbybrowser", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "asm/groups;asm/groups/{id}");
            tableTable.put(TablePathUpdate, "asm/groups/{id}");
            tableTable.put(TablePathDelete, "asm/groups/{id}");
            tableTable.put(TablePathInsert, "asm/groups");
            tablePaths.put("unsubscribegroups", tableTable);

            tableTable = new Hashtable<String, String>();
            // These values end with ';'; String.split(";") drops the trailing empty entry, so
            // "contactdb/segments/{id};" splits to one template.
            tableTable.put(TablePathSelect, "contactdb/segments;contactdb/segments/{id};");
            tableTable.put(TablePathUpdate, "contactdb/segments/{id};");
            tableTable.put(TablePathDelete, "contactdb/segments/{id};");
            tableTable.put(TablePathInsert, "contactdb/segments");
            tablePaths.put("segments", tableTable);

            tableTable = new Hashtable<String, String>();
            // Update and delete use the "2.0" prefix with {id}, while the second select template
            // has {id} directly under marketing/segments.
            tableTable.put(TablePathSelect, "marketing/segments/2.0;marketing/segments/{id};");
            tableTable.put(TablePathUpdate, "marketing/segments/2.0/{id};");
            tableTable.put(TablePathDelete, "marketing/segments/2.0/{id};");
            tableTable.put(TablePathInsert, "marketing/segments/2.0");
            tablePaths.put("nmcsegments", tableTable);

            tableTable = new Hashtable<String, String>();
            // Single template whose placeholder {nmcsegmentid} names the parent segment.
            tableTable.put(TablePathSelect, "marketing/segments/{nmcsegmentid}");
            tablePaths.put("nmcsegmentscontacts", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/singlesends;marketing/singlesends/{id};");
            tableTable.put(TablePathUpdate, "marketing/singlesends/{id};");
            tableTable.put(TablePathDelete, "marketing/singlesends/{id};");
            tableTable.put(TablePathInsert, "marketing/singlesends");
            tablePaths.put("nmcsinglesends", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "contactdb/reserved_fields");
            tablePaths.put("reservedfields", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/field_definitions");
            tablePaths.put("nmcreservedfields", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "messages;messages/{msg_id}");
            tablePaths.put("messages", tableTable);

            tableTable = new Hashtable<String, String>();
            // Same {msg_id} path as the second template of "messages", but with no list path.
            tableTable.put(TablePathSelect, "messages/{msg_id}");
            tablePaths.put("messageevents", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "teammates;teammates/{username}");
            tableTable.put(TablePathDelete, "teammates/{username}");
            tableTable.put(TablePathInsert, "teammates");
            tableTable.put(TablePathUpdate, "teammates/{username}");
            tablePaths.put("teammates", tableTable);

            tableTable = new Hashtable<String, String>();
            // The query string is fixed text with no placeholder.
            tableTable.put(TablePathSelect, "templates?generations=dynamic");
            tablePaths.put("dynamictemplates", tableTable);

            tableTable = new Hashtable<String, String>();
            // Three select templates: the plain list, a time-range query with
            // {start_time}/{end_time}, and an {email} query; insert and delete use the separate
            // asm/suppressions/global prefix.
            tableTable.put(TablePathSelect, "suppression/unsubscribes;suppression/unsubscribes?start_time={start_time}&end_time={end_time};suppression/unsubscribes?email={email}");
            tableTable.put(TablePathInsert, "asm/suppressions/global");
            tableTable.put(TablePathDelete, "asm/suppressions/global/{email}");
            tablePaths.put("globalunsubscribes", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "access_settings/activity");
            tablePaths.put("ipaccessmanagement", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "campaigns;campaigns/{id}");
            // Update and delete also hold the list path and the {id} path, and insert is a single
            // template followed by ';'.
            tableTable.put(TablePathUpdate, "campaigns;campaigns/{id}");
            tableTable.put(TablePathDelete, "campaigns;campaigns/{id}");
            tableTable.put(TablePathInsert, "campaigns;");
            tablePaths.put("marketingcampaigns", tableTable);

            tableTable = new Hashtable<String, String>();
            // The {id} template is listed before the plain list path, the reverse of most tables.
            tableTable.put(TablePathSelect, "contactdb/lists/{id};contactdb/lists");
            tableTable.put(TablePathUpdate, "contactdb/lists/{id}");
            tableTable.put(TablePathDelete, "contactdb/lists/{id}");
            tableTable.put(TablePathInsert, "contactdb/lists");
            tablePaths.put("lists", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/lists/{id};marketing/lists");
            tableTable.put(TablePathUpdate, "marketing/lists/{id}");
            tableTable.put(TablePathDelete, "marketing/lists/{id}");
            tableTable.put(TablePathInsert, "marketing/lists");
            tablePaths.put("nmclists", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "stats?start_date={start_date}&end_date={end_date}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("globalstats", tableTable);

            tableTable = new Hashtable<String, String>();
            // Three select templates under two prefixes: a custom field by {id}, a recipient by
            // {recipient_id}, and the full field list.
            tableTable.put(TablePathSelect, "contactdb/custom_fields/{id};contactdb/recipients/{recipient_id};contactdb/custom_fields");
            tableTable.put(TablePathUpdate, "contactdb/custom_fields/{id}");
            tableTable.put(TablePathDelete, "contactdb/custom_fields/{id}");
            tableTable.put(TablePathInsert, "contactdb/custom_fields");
            tablePaths.put("customfields", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/field_definitions");
            tableTable.put(TablePathUpdate, "marketing/field_definitions/{id}");
            tableTable.put(TablePathDelete, "marketing/field_definitions/{id}");
            tableTable.put(TablePathInsert, "marketing/field_definitions");
            tablePaths.put("nmccustomfields", tableTable);

            tableTable = new Hashtable<String, String>();
            // The message template, the token "{0}" and the column name "Name" are passed to
            // StringUtils.replace, and its result is stored under TableExceptionMessage.
            tableTable.put(TableExceptionMessage, StringUtils.replace("Column `{0}` should be specified in the WHERE clause to SELECT from this table.", "{0}", "Name"));
            tableTable.put(TablePathSelect, "categories/stats?start_date={start_date}&end_date={end_date}&categories={name}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("categorystats", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TableExceptionMessage, StringUtils.replace("Column `{0}` should be specified in the WHERE clause to SELECT from this table.", "{0}", "SubuserName"));
            // {subusername} and {name} above are the query values that the stored message names as
            // required WHERE columns.
            tableTable.put(TablePathSelect, "subusers/stats?start_date={start_date}&end_date={end_date}&subusers={subusername}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("subuserstats", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "suppression/blocks?start_time={start_time}&end_time={end_time};suppression/blocks/{email}");
            tableTable.put(TablePathDelete, "suppression/blocks/{email}");
            tableTable.put(StartEndTimeDefaults, "true");
            tablePaths.put("blocks", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "suppression/bounces?start_time={start_time}&end_time={end_time};suppression/bounces/{email}");
            tableTable.put(TablePathDelete, "suppression/bounces/{email}");
            tableTable.put(StartEndTimeDefaults, "true");
            tablePaths.put("bounces", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TableExceptionMessage, StringUtils.replace("Column `{0}` should be specified in the WHERE clause to SELECT from this table.", "{0}", "CampaignId"));
            // Every operation uses the same path, so each one needs {campaign_id} filled in.
            tableTable.put(TablePathSelect, "campaigns/{campaign_id}/schedules");
            tableTable.put(TablePathUpdate, "campaigns/{campaign_id}/schedules");
            tableTable.put(TablePathDelete, "campaigns/{campaign_id}/schedules");
            tableTable.put(TablePathInsert, "campaigns/{campaign_id}/schedules");
            tableTable.put(SendAtOtherAttrs, "other:urlname=send_at");
            tablePaths.put("schedules", tableTable);

            tableTable = new Hashtable<String, String>();
            // Four select templates: all recipients, recipients of a segment ({segment_id}), of a
            // list ({list_id}), and a single recipient ({id}).
            tableTable.put(TablePathSelect, "contactdb/recipients;contactdb/segments/{segment_id}/recipients;contactdb/lists/{list_id}/recipients;contactdb/recipients/{id}");
            tableTable.put(TablePathUpdate, "contactdb/recipients;");
            tableTable.put(TablePathDelete, "contactdb/recipients/{id};");
            tableTable.put(TablePathInsert, "contactdb/recipients;");
            tablePaths.put("recipients", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/contacts/exports;marketing/contacts/{contact_id}");
            tablePaths.put("nmccontacts", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "asm/groups/{groupid}/suppressions");
            tablePaths.put("groupsuppressions", tableTable);

            tableTable = new Hashtable<String, String>();
            // Four templates that differ only in which sort parameters they add: none,
            // sort_by_metric, sort_by_direction, or both, each after the required date range.
            tableTable.put(TablePathSelect, "categories/stats/sums?start_date={start_date}&end_date={end_date};categories/stats/sums?start_date={start_date}&end_date={end_date}&sort_by_metric={sort_by_metric};categories/stats/sums?start_date={start_date}&end_date={end_date}&sort_by_direction={sort_by_direction};categories/stats/sums?start_date={start_date}&end_date={end_date}&sort_by_direction={sort_by_direction}&sort_by_metric={sort_by_metric}");
            tableTable.put(StartEndDateDefaults, "true");
            tablePaths.put("emailcategorystatssums", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/stats/automations");
            tablePaths.put("automationstats", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "templates");
            tablePaths.put("templates", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "designs;designs/{id}");
            tablePaths.put("designs", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "mail_settings");
            tablePaths.put("mailsettings", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "partner_settings");
            tablePaths.put("partnersettings", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/stats/singlesends;marketing/stats/singlesends/{id}");
            tablePaths.put("singlesendsstats", tableTable);

            tableTable = new Hashtable<String, String>();
            tableTable.put(TablePathSelect, "marketing/stats/singlesends/{singlesendid}/links");
            tablePaths.put("singlesendclicktrackingstats", tableTable);

            tableTable = new Hashtable<String, String>();
            // Second template filters the list by {username} through a query parameter.
            tableTable.put(TablePathSelect, "subusers;subusers?username={username}");
            tablePaths.put("subusers", tableTable);
        }
    }

    /**
     * No null guard here: each call replaces urlTemplates with a new map, so changes a caller made
     * to the old map are lost.
     */
    private static void initUrlTemplates() {
        urlTemplates = new Hashtable<String, String>();
        // {0} is the single positional slot in every template of this map.
        urlTemplates.put("designs", "design-library/your-designs/{0}/preview");
        urlTemplates.put("nmcsegments", "contacts/segments/{0}");
        urlTemplates.put("nmcsinglesends", "single-sends/{0}/preview");
        urlTemplates.put("nmccontacts", "contacts/profile/{0}/reserved-fields");
        urlTemplates.put("nmclists", "contacts/lists/{0}");
    }
}
