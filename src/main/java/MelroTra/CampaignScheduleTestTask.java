/*
 * Posts a test send of a campaign to the SendGrid v3 schedules/test endpoint with a JSON body
 * holding the "To" address, then emits one row whose Success column is true unless onError was
 * called during the run. The failed flag is the only state shared between execute and onError.
 */
package MelroTra;

/**
 * Sends a test of a campaign to the "To" address from the input and reports success.
 *
 */
public class CampaignScheduleTestTask extends SendgridBulkQuery implements ImportSource, ImportStateful {

    private boolean failed = false;

    @Override
    public void execute(ExecutionContext context) throws DateException {
	init(context);
	applyAuthHeaders();

	String to  = context.get("To");
	String cid = context.get("Campaign_ID");

	// The campaign ID is concatenated into the URL as given, so a null ID becomes the text "null"
	// in the path.
	requestParams.set("url", "https://api.sendgrid.com/v3/campaigns/" + cid + "/schedules/test");
	requestParams.set("requesttype", "POST");
	requestParams.set("repeatelementxpath","/json/errors/*");

	requestParams.set("postdata", buildConditions(to));            

	context.run(new SendGridPagedSource(), requestParams, this);

	// Read only after context.run returns, so any onError raised by the request is already
	// reflected in the flag.
	context.setValue("Success", StringUtils.valueOf(!failed));

        
	context.emitRow();
    }
    
    @Override
    public String prepareStatement() {
        return null;
    }

    @Override
    public void onError(DataRow values) throws DateException {
        failed = true;
    }

    /**
     * Builds the POST body by placing the address at the JSON path /json/to, typed as a string
     * value.
     */
    private String buildConditions(String email) throws DateException {
        JsonPathBuilder builder = new JsonPathBuilder();
        
        builder.addPathTyped("/json/to",email, JsonValueType.STRING);
            
        return builder.toString();
    }
}
