/*
 * Starts a marketing contacts import in two steps. First, a PUT with a JSON body built from
 * FileType, FieldMappings and ListIds returns a job id and an upload address. Then the file named
 * by FilePath is PUT to that address as raw octets. One output row reports Success and, when the
 * upload returns 200, the JobId.
 */
package MelroTra;

import java.io.InputStream;

public class ImportContacts implements ImportStateful {

	
	@Override
	public String getName() {
		return("");
	}

	@Override
	public void execute(ExecutionContext context) throws DateException {
		RequestParams request = context.getRequestParams();
		String reqData = this.buildPostData(context);
		request.addAll(context.getSettings());
        request.put("url", "https://api.sendgrid.com/v3/marketing/contacts/imports");
        request.put("requesttype", "PUT");
        request.put("postdata", reqData);
		request.put("repeatelementxpath", "/json");
		DataRow[] agrequest = context.fetchNodes(new SendGridPagedSource(), request);
		// uploading from the Content stream is switched off
		int uploadStream = 0;
		String filePath = context.getInput("FilePath");
		InputStream stream = (InputStream)context.getAttribute("stream:Content");
		// An empty or missing response is reported as a field-mapping problem.
		if(agrequest!=null && agrequest.length!=0){
		String jobid = agrequest[0].get("job_id");

		HttpRequestSettings httpRequestSettings = new HttpRequestSettings(context.getSettings(), ScriptValidator.getHttpOptions(context));
		httpRequestSettings.setUrl(agrequest[0].get("upload_uri"));
		// The upload header name and its value both come from the first response row.
		httpRequestSettings.setHeader(agrequest[0].get("upload_headers_header"),agrequest[0].get("upload_headers_value"));
		httpRequestSettings.setHeader("Content-Type", "application/octet-stream");
		HttpExecutor httpRequest = new HttpExecutor(httpRequestSettings);
		httpRequest.setResponseHandler(new ResponseCallback());
		httpRequest.setMethod("PUT");

		// Fails when neither FilePath nor a Content stream was given.
		if(StringUtils.isNullOrEmpty(filePath)&& stream==null)
		{
		throw ConnectorErrors.create(393219, ErrorCode.SQL,"Column {0} is required", "FilePath" +" OR "+"Content");
		}
			
		// A FilePath takes priority. Disk access is checked for this operation before the file is
		// opened and used as the body.
		if(!StringUtils.isNullOrEmpty(filePath))
		{
			((RemotingDataSource)context.getAttribute("connection")).checkAccess("diskio", "ImportMarketingContacts");
			httpRequest.setBody(FileStreamUtils.openFile(context, filePath, 2));
		}
			else if (uploadStream != 0)
			{
				httpRequest.setBody(FileStreamUtils.wrap(stream, (String) null));
			}
		// Only status 200 counts as success, and JobId is set only in that case.
		if (httpRequest.send() == 200){
			context.setValue("Success", "TRUE");
			context.setValue("JobId", jobid);}
		else{
		context.setValue("Success", "FALSE");}
			context.emitRow();
    }
			else
				throw ConnectorErrors.create(393219, ErrorCode.SQL,"Invalid input, Field Mappings not set properly");
	}
	

	/**
	 * file_type is always written. field_mappings and list_ids are added as raw JSON arrays only
	 * when their inputs are non-empty.
	 */
	public String buildPostData(ExecutionContext context) throws DateException {
		JsonPathBuilder builder = new JsonPathBuilder();
		builder.set("json/file_type", context.getInput("FileType"), QuoteType.STRING);
		if (!StringUtils.isNullOrEmpty(context.getInput("FieldMappings")))
			builder.set("/json/field_mappings", buildFieldList(context, "FieldMappings"), QuoteType.RAW);
		if (!StringUtils.isNullOrEmpty(context.getInput("ListIds")))
			builder.set("/json/list_ids", buildFieldList(context, "ListIds"), QuoteType.RAW);
		return builder.toString();
	}
	
	/**
	 * Turns a comma-separated input into JSON array text. Empty parts are skipped, null in any
	 * letter case stays bare, other parts are quoted, and the final comma becomes the closing
	 * bracket. Example: a,,NULL,b gives ["a",NULL,"b"].
	 */
	public String buildFieldList(ExecutionContext context, String colname) throws DateException {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String ics = context.getInput(colname);
		String[] array = StringUtils.split(ics, ",");
		for (String s : array) {
			if (!StringUtils.isNullOrEmpty(s))
                if (StringUtils.equalsIgnoreCase(s, "null"))
                    sb.append(s + ",");
                else
        		sb.append("\"" + s + "\",");
		}
		int bindex = sb.lastIndexOf(",");
		sb.replace(bindex, bindex + 1, "]");
		return sb.toString();
	}
}
