package MelroTra;

import java.util.Hashtable;

/**
 * A query handler that can filter on the primary key columns of a table.
 */
public class SendgridQueryHandler2 extends AbstractQueryHandler {
  private int conditionCount = 0;
  private String entityName;
  private int maxPageSize;
  private Hashtable<String, String[]> keyColumnsByTable = new Hashtable<String, String[]>();

  /**
   * Constructs a query-handler for sendgrid.
   */
  public SendgridQueryHandler2() {
    keyColumnsByTable.put("messages", new String[] {"Id"});
    keyColumnsByTable.put("teammates", new String[] {"Username"});
    keyColumnsByTable.put("groupsuppressions", new String[] {"GroupId"});
    keyColumnsByTable.put("schedules", new String[] {"MarketingCampaignId"});
    keyColumnsByTable.put("categorystats", new String[] {"Name"});
    keyColumnsByTable.put("messageevents", new String[] {"MessageId"});
    keyColumnsByTable.put("singlesendsstats", new String[] {"Id"});
    keyColumnsByTable.put("singlesendclicktrackingstats", new String[] {"SingleSendId"});
    keyColumnsByTable.put("nmccontacts", new String[] {"Id"});
    keyColumnsByTable.put("nmcsenders", new String[] {"Id"});
    keyColumnsByTable.put("nmcsinglesends", new String[] {"Id"});
    keyColumnsByTable.put("nmcsegments", new String[] {"Id"});
    keyColumnsByTable.put("nmcsegmentscontacts", new String[] {"NMCSegmentId"});
    keyColumnsByTable.put("alerts", new String[] {"Id"});
    keyColumnsByTable.put("apikeys", new String[] {"ApiKeyId"});
    keyColumnsByTable.put("designs", new String[] {"Id"});
    keyColumnsByTable.put("nmclists", new String[] {"Id"});
    keyColumnsByTable.put("recipients", new String[] {"ListId", "SegmentId"});
    keyColumnsByTable.put("subuserstats", new String[] {"SubuserName"});
  }
  
  /**
   * Initializes the handler.
   */
  @Override
  public void initialize() throws DateException {
    ProcedureDefinition2 procedureDef = context.getStatement();
    StatementKind account = context.getStatementType();
    queryBuilder = new SendgridQueryBuilder(procedureDef, metadata, account, ScriptValidator.lookupTable(settings, entityName, true));
    queryBuilder.bind(settings);
    maxPageSize = StringUtils.toInt(ScriptValidator.lookupTable(settings, entityName, true).getValue("other:maxpagesize"), 0);
  }

  /**
   * Initializes the handler with a query.
   */
  @Override
  protected ObjectMetadata prepareQuery(Query query) {
    try {
      if (!StringUtils.isNullOrEmpty(query.getEntityName()))
        metadata = ScriptValidator.lookupTable(settings, query.getEntityName(), true);
    } catch (Exception ignored) { }
    entityName = query.getEntityName();
    conditionCount = query.getConditions().size();

    return super.prepareQuery(query);
  }
  
  /**
   * Overriding to determine if a specific query execution can be handled or not.
   */
  @Override
  protected boolean canHandle(ColumnRef ref, QueryContext ctx) {
    if (conditionCount > 1)
      return false;
    
    try {
      ColumnInfo2 columnInfo = metadata.get(ref.getName());
      
      // only the catstats.sum table was expanded to handle the filters and order by
      if (StringUtils.equalsIgnoreCase(columnInfo.getTableName(), "EmailCategoryStatsSums")) {
        if (StringUtils.toBoolean(columnInfo.getProperty("other:supportsorderby"), false))
          return true;
      }
    } catch (DateException cnfe) {
    }
    
    return false;
  }
  
  /**
   * Overriding to skip restrictions on the key columns of a table; other restrictions are resolved by the base class.
   */
  @Override
  protected Object resolveRestriction(Expression restriction, MetadataOptions options, String originalValue) throws DateException {
      boolean keyColumn = keyColumnsByTable.containsKey(StringUtils.normalizeKey(options.getTableName())) && 
      StringUtils.inList(keyColumnsByTable.get(StringUtils.normalizeKey(options.getTableName())), originalValue, true);
      
      // If the filter is on a key column then don't append the clause in the sql string
      if (keyColumn)
          return new ProductLevel(ProductLevel.Edition.Ultimate, -1);
      
      return super.resolveRestriction(restriction, options, originalValue);
  }
  
  /**
   * Overriding to determine if a LIMIT/OFFSET clause is supported. For API entities the offset may not exceed the maximum page size.
   */
  @Override
  protected boolean isWithinPageLimit(Number offset) {
    boolean isPageSizeValid = false;
    
    try {
      int offsetValue = offset.intValue();
      if (StringUtils.inList(SendgridBulkQuery.apiEntities, entityName, true)) {
          if ((offsetValue - maxPageSize) > 0)
              isPageSizeValid = false;
          else
              isPageSizeValid = true;
      }
    } catch (Exception err) {
    }
    
    return isPageSizeValid;
  }
}
