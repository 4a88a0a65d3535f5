/*
 * Stored procedure that sends one mail request: execute binds inputs, requires an apikey setting,
 * builds a JSON body, posts it as application/json and emits one row with Success set to True.
 * buildRequestBody turns each Personalizations row into one JSON object in personalizationBuffer,
 * closes the buffer into an array, and then adds message-level fields from the request parameters.
 * addRecipients expands a nested row list and writes each non-empty input column either to the
 * current personalization or to the root mail object, so it relies on both builders having been
 * set by buildRequestBody. The import callbacks do nothing.
 */
package MelroTra;

import java.util.ArrayList;

public class SendGridMailProcedure extends StoredProcedureBase implements BindTarget, ImportStateful {

	/**
	 * Row source taken from the connection in execute; buildRequestBody and addRecipients pass it
	 * to AggregateParser, so it must be set before either runs.
	 */
	private RowSource context;

	/**
	 * Builder for the personalization being built; replaced for each Personalizations row, and
	 * addRecipients writes non-content columns into whichever one is current.
	 */
	JsonPathBuilder personalizationJson;

	RowCursor personalizations;

	/**
	 * Builder for the root mail object, which receives the personalizations array, message-level
	 * fields and content or attachment columns.
	 */
	JsonPathBuilder mailJson;

	/**
	 * Holds personalization objects as a comma-separated list after an opening bracket; a buffer
	 * equal to just "[" means no row was added.
	 */
	private StringBuilder personalizationBuffer = new StringBuilder("[");

	@Override
	public void execute(ExecutionContext execCtx) throws DateException {
		this.initialize(execCtx);

		InputBinder rse = new InputBinder(execCtx);
		rse.bind(this);

		// The check runs after binding but before any body is built, so a missing or empty apikey
		// fails without sending anything.
		if(StringUtils.isNullOrEmpty(execCtx.getSettings().getProperty("apikey"))) {
			throw ConnectorErrors.create(327683, ErrorCode.DATA_SOURCE,
				"Stored Procedure requires API Key for authentication"
			);
		}

		// context has to be set here, before buildRequestBody reads it through AggregateParser.
		context = this.connection.getRowSource();
		HttpRequestSettings settings = new HttpRequestSettings(execCtx.getSettings(), ScriptValidator.getHttpOptions(execCtx));
		HttpRequest request = new HttpRequest(settings);
		SendGridPagedSource.applyAuth(execCtx, settings);
		settings.setContentType("application/json");
		settings.setUrl("https://api.sendgrid.com/v3/mail/send");

		// The body is built completely before send; any exception from buildRequestBody propagates
		// and no request is made.
		request.setBody(buildRequestBody(execCtx));
		request.send();

		//set result
		execCtx.setValue("Success", "True");

		execCtx.emitRow();
	}

	private String buildRequestBody(ExecutionContext execCtx) throws DateException {
		try {
			// Opens the Personalizations parameter as a cursor; each row becomes one element of
			// the personalizations array.
			this.personalizations = AggregateParser.openReader(context, this.parameters.getValue("Personalizations"), "", "", false, true);
			mailJson = new JsonPathBuilder();

			while (this.personalizations.next()) {
				// A fresh builder per row keeps each personalization's fields apart; addRecipients
				// writes into the one that is current.
				this.personalizationJson = new JsonPathBuilder();

				//Personalization
				if (!StringUtils.isNullOrEmpty(this.personalizations.getString(this.personalizations.findColumn("Subject")))) {
					this.personalizationJson.addPathTyped("/json/subject", this.personalizations.getString(this.personalizations.findColumn("Subject")), JsonValueType.STRING);
				}
				if (!StringUtils.isNullOrEmpty(this.personalizations.getString(this.personalizations.findColumn("SendAt")))) {
					// SendAt is parsed as a date and written as a number of Unix seconds rather
					// than as a string.
					this.personalizationJson.addPathTyped("/json/send_at", StringUtils.valueOf(DateValue.parse(this.personalizations.getString(this.personalizations.findColumn("SendAt"))).toUnixSeconds()), JsonValueType.NUMBER);
				}
				if (!StringUtils.isNullOrEmpty(this.personalizations.getString(this.personalizations.findColumn("DynamicTemplateData")))) {
					// Added with addPath and no type, like the personalizations array later,
					// rather than as a typed string.
					this.personalizationJson.addPath("/json/dynamic_template_data", this.personalizations.getString(this.personalizations.findColumn("DynamicTemplateData")));
				}
				if (!StringUtils.isNullOrEmpty(this.personalizations.getString(this.personalizations.findColumn("FromName")))) {
					this.personalizationJson.addPathTyped("/json/from/name", this.personalizations.getString(this.personalizations.findColumn("FromName")), JsonValueType.STRING);
				}
				if (!StringUtils.isNullOrEmpty(this.personalizations.getString(this.personalizations.findColumn("FromEmail")))) {
					this.personalizationJson.addPathTyped("/json/from/email", this.personalizations.getString(this.personalizations.findColumn("FromEmail")), JsonValueType.STRING);
				}

				// Each non-empty recipient column holds a nested row list that addRecipients
				// expands into the current personalization.
				String[] recipientColumns = { "ToEmail", "ToCCEmail", "ToBCCEmail", "To", "ToCC", "ToBCC" };
				for (String col : recipientColumns) {
					if (!StringUtils.isNullOrEmpty(this.personalizations.getString(this.personalizations.findColumn(col)))) {
						this.addRecipients(this.personalizations.getString(this.personalizations.findColumn(col)));
					}
				}

				//Add the built personalization to the buffer
				this.personalizationBuffer.append(this.personalizationJson.toString()).append(",");
			}

			//verify a personalization was built
			if (StringUtils.isEqual(this.personalizationBuffer.toString(), "[")) {
				// An empty Personalizations input leaves only the opening bracket, so the call
				// fails before any JSON is sent.
				throw ConnectorErrors.create(393219, ErrorCode.SQL,
					"The personalizations field is required and must have at least one personalization. "
				);
			}

			//replace last ',' with ']'
			int pos = this.personalizationBuffer.lastIndexOf(",");
			// Overwrites the trailing comma: with two rows, "[{a},{b}," becomes "[{a},{b}]".
			this.personalizationBuffer.replace(pos, pos + 1, "]");

			//Add the collection of personalizations to the json
			this.mailJson.addPath("/json/personalizations", this.personalizationBuffer.toString());

			//use properties from input params
			DataRow row = execCtx.getRequestParams();
			// Each root field is written only when its parameter is non-empty, so absent inputs
			// leave that key out of the JSON.
			if (!StringUtils.isNullOrEmpty(row.get("FromEmail"))) {
				this.mailJson.addPathTyped("/json/from/email", row.get("fromemail"), JsonValueType.STRING);
			}
			if (!StringUtils.isNullOrEmpty(row.get("FromName"))) {
				this.mailJson.addPathTyped("/json/from/name", row.get("fromname"), JsonValueType.STRING);
			}
			if (!StringUtils.isNullOrEmpty(row.get("ReplyToEmail"))) {
				this.mailJson.addPathTyped("/json/reply_to/email", row.get("ReplyToEmail"), JsonValueType.STRING);
			}
			if (!StringUtils.isNullOrEmpty(row.get("ReplyToName"))) {
				this.mailJson.addPathTyped("/json/reply_to/name", row.get("ReplyToName"), JsonValueType.STRING);
			}
			if (!StringUtils.isNullOrEmpty(row.get("Subject"))) {
				this.mailJson.addPathTyped("/json/subject", row.get("subject"), JsonValueType.STRING);
			}
			if (!StringUtils.isNullOrEmpty(row.get("TemplateId"))) {
				this.mailJson.addPathTyped("/json/template_id", row.get("TemplateId"), JsonValueType.STRING);
			}
			if (!StringUtils.isNullOrEmpty(row.get("SendAt"))) {
				// Converted to Unix seconds and written as a number, as for the
				// per-personalization SendAt.
				this.mailJson.addPathTyped("/json/send_at", StringUtils.valueOf(DateValue.parse(row.get("sendat")).toUnixSeconds()), JsonValueType.NUMBER);
			}

			// The content parameter goes through addRecipients, where columns matching Content
			// land on the root object.
			this.addRecipients(row.get("content"));

			//multiple attachment paths may be passed comma delimited
			if (!StringUtils.isNullOrEmpty(row.get("attachmentpaths"))) {
				// Each comma-separated path gives one attachment; index i keeps filename and
				// content in the same element, e.g. paths a.txt,b.pdf fill attachments[0] and
				// attachments[1].
				String[] attachmentPaths = StringUtils.split(row.get("attachmentpaths"), ",");
				for (int i = 0; i <= attachmentPaths.length - 1; i++) {
					String attachmentPath = attachmentPaths[i];
					// Each file is read whole and its bytes encoded by StringUtils.encodeBytes
					// before going into the JSON.
					String encodedContent = StringUtils.encodeBytes(FileStreamUtils.openFile(execCtx, attachmentPath, 2).readAllBytes());
					String fileName;
					try {
						fileName = StringUtils.getFileName(attachmentPath);
					}
					catch (Exception e) {
						throw ExceptionFactory.wrap(e);
					}
					this.mailJson.addPathTyped("/json/attachments[" + i + "]/filename", fileName, JsonValueType.STRING);
					this.mailJson.addPathTyped("/json/attachments[" + i + "]/content", encodedContent, JsonValueType.STRING);
				}
			}
			//if there are no paths to retrieve attachments, use the value of attachments as key/values to build the Mail object.
			else if (!StringUtils.isNullOrEmpty(row.get("attachments"))) {
				this.addRecipients(row.get("attachments"));
			}

			return this.mailJson.toString();
		}
		catch (Exception e) {
			// Any exception while building, including file and date parse errors, is passed
			// through ExceptionFactory.wrap and rethrown.
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * Parses data into rows and, for row index i, writes each non-empty schema input column at its
	 * other:internalname path with [0] replaced by [i], so the second row's values land at index
	 * 1.
	 */
	private void addRecipients(String data) throws DateException {
		try {
			DataRow[] recipients = AggregateParser.parseRows(context, data, data, "", true, true);
			for (int i = 0; i < recipients.length; i++) {
				DataRow recipient = recipients[i];
				// The procedure's input columns decide which fields are copied; a row value with
				// no matching input column is ignored.
				for (ColumnInfo2 column : ScriptValidator.getProcedureSchema(this.connection, this.procedure).getInputs()) {
					String columnName = column.getName();
					if (!StringUtils.isNullOrEmpty(recipient.get(columnName))) {
						//content and attachment columns go to the root object
						if (StringUtils.matches(columnName, "Content", true) || StringUtils.matches(columnName, "Attachment", true)) {
							// Example: an internal name x[0]/y with i = 1 becomes /json/x[1]/y;
							// the column's data type is mapped through toJsonType with STRING as
							// the fallback argument.
							this.mailJson.addPathTyped("/json/" + StringUtils.replace(column.getProperty("other:internalname"), "[0]", "[" + i + "]"),
								recipient.get(columnName),
								ScriptValidator.toJsonType(column.getDataType(), JsonValueType.STRING)
							);
						}
						else {
							this.personalizationJson.addPathTyped("/json/" + StringUtils.replace(column.getProperty("other:internalname"), "[0]", "[" + i + "]"),
								recipient.get(columnName),
								ScriptValidator.toJsonType(column.getDataType(), JsonValueType.STRING)
							);
						}
					}
				}
			}
		}
		catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * Import callbacks do nothing, and getImportState returns null.
	 */
	@Override
	public void beginImport(ExecutionContext execCtx) throws DateException {
	}

	@Override
	public void importRows(ArrayList<DataRow> rows) throws DateException {
	}

	@Override
	public String getImportState() {
		return null;
	}
}
