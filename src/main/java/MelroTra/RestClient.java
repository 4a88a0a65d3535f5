package MelroTra;

/** The HTTP client of the SendGrid operations. */
public class RestClient extends HttpRequest {
	public RestClient(HttpRequestSettings settings) {
		super(settings);
	}
}
