/*
 * Imports SendGrid contacts from exported files. execute either resumes a stored cursor, reads a
 * GET statement through paged execution, or posts an export request, polls the job while it is
 * pending and collects the file URLs. normalizeIdArrays opens the first file as a raw stream and
 * stores its cursor under "iterator". readRecords reads it in pages of up to 1000 rows, while the
 * remaining URLs wait under "FileUrls" and are handed one by one to the page provider. A
 * "rows@next" token on a full page's last row asks for another call.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SendgridContactsImporter extends SendgridBulkQuery implements ImportSource, ImportStateful {

    /** The number of records to be loaded in every page. */
    private static final Integer pageSize = 1000;

    /** The result cursor used by lazy loading. */
    private ResultCursor cursor;

    /** The json key paths. */
    private Hashtable jsonPathMap;

    /**
     * Fetched from the context on every execute; receives the next file URL when a reader runs
     * out.
     */
    private PageProvider pageProvider;

    /** The mapping used to read an exported file. */
    private TableMapping jsonMapping;

    /** The row values keyed by column name. */
    private HashMap fieldValues;

    @Override
    public void execute(ExecutionContext ctx) throws DateException  {
        init(ctx);
        String skip = ctx.getParameter("rows@next");
        pageProvider = (PageProvider) ctx.getAttribute("pageprovider");
        cursor = (ResultCursor) AttributeStore.of(ctx).get("iterator");
        // A stored cursor with no rows@next token ends the call; with a token, reading continues
        // from that cursor; without a cursor a new export starts.
        if (cursor != null && StringUtils.isNullOrEmpty(skip))  {
            return;
        }
        else if (cursor != null) {
            // continue with the stored cursor
            normalizeIdArrays(skip);
            return;
        }

        String jobId = null;
        boolean isReady = false;
        String url = batchStatement.getUrl();

        // These request parameters are shared by every fetch below and by the file stream opened
        // later.
        requestParams.put("tablename", entityName);
        requestParams.put("query:table", entityName);
        requestParams.put("repeatelementxpath", "/json");
        requestParams.put("url", url);

        SendGridPagedSource src = new SendGridPagedSource();

        // Only POST statements go through the export job; a GET is read directly, with this object
        // passed as the callback.
        if (batchStatement.isGet()) {
            requestParams.put("requesttype", "GET");
            ctx.executePaged(src, requestParams, this);
        }
        else {
            requestParams.put("requesttype", "POST");
            requestParams.put("postdata", batchStatement.buildFormBody());
            loadJsonMapping();

            boolean updateComplete = false;

            DataRow[] responses = ctx.fetchNodes(src, requestParams);
            // A response without an id means no job was started; the same URL is then fetched with
            // GET to find an export that is ready and whose urls end in .json, and the import
            // fails when none matches.
            if (responses == null || responses[0] == null || StringUtils.isNullOrEmpty(responses[0].get("id")))  {
                requestParams.put("requesttype", "GET");
                requestParams.put("postdata", "");
                responses = ctx.fetchNodes(src, requestParams);
                for (DataRow r : responses) {
                    if (r != null && StringUtils.isEqual(r.get("status"), "ready") && buildConditions(r.get("urls")))  {
                        updateComplete = true;
                        loadFileUrls(StringUtils.split(r.get("urls"), ","));
                        break;
                    }
                }
                if (!updateComplete) throw ConnectorErrors.create(262146, ErrorCode.HTTP, "Could not retrieve Contacts.");
            }
            else  {
                jobId = responses[0].get("id");
                // Job status is read from the base URL plus /id, so id 42 gives <url>/42; polling
                // repeats while the status reads pending, and any final status other than ready
                // fails.
                String exportUrl = url + "/" + jobId;
                requestParams.put("url", exportUrl);
                requestParams.put("requesttype", "GET");
                requestParams.put("postdata", "");
                responses = ctx.fetchNodes(src, requestParams);
                if (responses[0] == null || StringUtils.isNullOrEmpty(responses[0].get("status"))) {
                    throw ConnectorErrors.create(262146, ErrorCode.HTTP, "Problem retrieving job status.");
                }
                String status = responses[0].get("status");
                while (StringUtils.isEqual(status, "pending")) {
                    responses = ctx.fetchNodes(src, requestParams);
                    status = responses[0].get("status");
                }
                isReady = StringUtils.isEqual(status, "ready");
                if (isReady)  loadFileUrls(StringUtils.split(responses[0].get("urls"), ","));
                else throw ConnectorErrors.create(262146, ErrorCode.HTTP, "Problem exporting contacts.");
            }
        }

        /* Copy the values stored under output names to the column names. */
        if (fieldValues != null && fieldValues.size() > 0)  {
            // Each value stored under a column's output name (or its name when none is set) is
            // copied to the lower-cased column name as well, e.g. a column firstname with output
            // name First_Name also gets the key firstname.
            for (ColumnInfo2 colInfo : fieldMap.getColumns())  {
                String outputName = StringUtils.valueOrDefault(colInfo.getProperty("other:outputname"), colInfo.getName());
                if (fieldValues.containsKey(outputName)) {
                    fieldValues.put(colInfo.getName().toLowerCase(), fieldValues.get(outputName));
                }
            }
        }
    }

    private void loadJsonMapping()  {
        jsonPathMap = new Hashtable<>();
        for (ColumnInfo2 colInfo : fieldMap.getColumns())  {
            String outputName = colInfo.getProperty("other:outputname");
            jsonPathMap.put("/json/" + outputName, colInfo.getName());
        }
    }

    /** Checks the url for a .json suffix. */
    private boolean buildConditions(String url)  {
        // Case-insensitive; the argument is the whole comma-joined urls value, so only the suffix
        // of its last URL is tested.
        return StringUtils.endsWith(url, ".json", true);
    }

    /** Load file urls for Contacts. */
    private void loadFileUrls(String[] names) throws DateException  {
        if (names == null || names.length == 0) {
            throw ConnectorErrors.fromCause("No records in this table", (Exception) null);
        }
        List<String> fileNames = StringUtils.toArrayList(names);
        // The first URL is read at once and the rest are stored for later pages, e.g. [a, b, c]
        // reads a and stores [b, c].
        normalizeIdArrays(fileNames.get(0));
        fileNames.remove(0);
        AttributeStore.putValue(AttributeStore.of(context), "FileUrls", fileNames);
    }

    private void readRecords()  throws DateException  {
        // i counts the rows read in this call, so pageSize caps the page and its 1000th row gets a
        // fresh rows@next token.
        int i = 0;

        try {
            while (cursor.reader.hasNext() && i < pageSize) {
                DataRow rq = cursor.reader.next();
                i++;
                if (i == pageSize) rq.set("rows@next", StringUtils.nextToken());
                cursor.reader.emit(context);
            }
        }
        catch (DateException e)  {
            ((AttributeStore) context.getAttribute("statestore")).remove("iterator");
            throw e;
        }

        // Once the current file is exhausted, the next stored URL goes to the page provider and
        // the shortened list is saved back.
        if (!cursor.reader.hasNext()) {
            List<String> urls = (ArrayList<String>) AttributeStore.getValue(AttributeStore.of(context), "FileUrls");
            if (urls != null && urls.size() > 0) {
                pageProvider.addPage(urls.get(0));
                urls.remove(0);  // the first url has been handed to the page provider
                AttributeStore.putValue(AttributeStore.of(context), "FileUrls", urls);
            }
        }

        context.getRow().setTracking(true);
        HashMap rs = null;
        // The raw mapping content is parsed as comma-separated rows split on newlines; row 0
        // supplies the titles and each later row is emitted as one row.
        CsvParser cp = new CsvParser(StringUtils.toText(jsonMapping.getContent()), ",", "\n", true);
        Vector records = cp.parse(0, -1);
        if (records != null && records.size() >= cp.getMinRows()) {
            Vector titles = (Vector)records.get(0);
            for (int irow = 1; irow < records.size(); irow++) {
                String id = null;
                Vector data = (Vector)records.get(irow);
                for (int icol = 0; icol < data.size(); icol++) {
                    String value = data.get(icol).toString();
                    if (StringUtils.isEqual(value, "--")) value = "";
                    // Titles are lower-cased, and their spaces are removed when values are set,
                    // e.g. "First Name" sets firstname; "--" counts as empty, and empty values are
                    // not set.
                    String colName = titles.get(icol).toString().toLowerCase();
                    // The contact_id column, matched before spaces are removed, gives the id for
                    // itemurl; without that column the id stays null.
                    if (StringUtils.isEqual(colName, "contact_id"))
                        id = value;
                    if (!StringUtils.isNullOrEmpty(value) && !StringUtils.isNullOrEmpty(colName))
                        context.setValue(StringUtils.replace(colName, " ", ""), value);
                }
                context.setValue("itemurl", "https://mc.sendgrid.com/" +
                        StringUtils.format(ApiTables.urlTemplates.get("nmccontacts"), id));
                // Only the first emitted row's map is kept, and only that map gets the output-name
                // copies below.
                if (rs == null)
                    rs = context.getRow().toMap();
                context.emitRow();
            }
        }
        if (rs != null && rs.size() > 0) {
            for (ColumnInfo2 colInfo : fieldMap.getColumns()) {
                String outputName = StringUtils.valueOrDefault(colInfo.getProperty("other:outputname"), colInfo.getName());
                if (rs.containsKey(outputName)) {
                    rs.put(colInfo.getName().toLowerCase(), rs.get(outputName));
                }
            }
        }
    }

    private void normalizeIdArrays(String url) throws DateException {
        // Only a value starting with http, in any case, opens a new stream and stores its cursor;
        // any other value, such as a rows@next token, reuses the current cursor. One page is read
        // either way.
        if (StringUtils.startsWith(url, "http", true)) {
            requestParams.put("url", url);
            if (jsonPathMap == null)
                loadJsonMapping();
            jsonMapping = new TableMapping(jsonPathMap);
            jsonMapping.setRaw(true);
            HttpResult rr = context.openStream(jsonMapping, requestParams);
            rr.setBufferSize(pageSize * 5);
            cursor = new ResultCursor(rr);
            AttributeStore.of(context).put("iterator", cursor);
        }
        readRecords();
    }

    @Override
    public void populateItem(DataRow rq) throws DateException {
        // Per-row callback: the first row's map becomes fieldValues, itemurl is set from the
        // entity's URL template and the row id when a template exists, and then the row is
        // emitted.
        DataRow rs = context.getRow();
        if (fieldValues == null) {
            fieldValues = rq.toMap();
        }
        if(!StringUtils.isNullOrEmpty(ApiTables.urlTemplates.get(StringUtils.normalizeKey(entityName)))) {
            rs.set("itemurl", "https://mc.sendgrid.com/" + StringUtils.format(ApiTables.urlTemplates.get(StringUtils.normalizeKey(entityName)),rs.get("id")));
        }
        context.emitRow();
    }

    @Override
    public String prepareStatement() {
        return null;
    }

}
