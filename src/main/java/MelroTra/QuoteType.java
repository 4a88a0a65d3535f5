package MelroTra;

// JsonValueType under the name ImportContacts uses.
public class QuoteType extends JsonValueType {}
