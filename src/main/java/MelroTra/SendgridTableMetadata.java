/*
 * Supplies column metadata for only two table names, recipients and nmccontacts, and adds nothing
 * for any other name. loadColumns builds a fixed column list per table, sets per-column attributes
 * on the context and calls addColumnMetadata for each column. When IncludeCustomFields is true, it
 * requests the custom field definitions and passes itself as the handler, and handleRow adds one
 * column for each returned row. handleRow and addColumnMetadata read the table flags that
 * loadColumns sets, so loadColumns must run first.
 */
package MelroTra;

import java.util.Vector;

public class SendgridTableMetadata extends SendgridBulkQuery implements ImportSource, ImportStateful {
   /**
    * Captured from the connection in loadColumns and written into every column's metadata.
    */
   private String baseCatalog;
   private String baseSchema;
   /**
    * Numbers the output names of recipient custom fields: custom_fields_value_0,
    * custom_fields_value_1, and so on.
    */
   private int customFieldIndex = 0;
   private boolean isRecipients;
   private boolean isNmcContacts;

   /**
    * Runs after the caller has set its own attributes on the context, so those attributes and the
    * ones set here are all in place when addColumn runs.
    */
   private void addColumnMetadata(ExecutionContext context, String name, boolean isKey, String dataType) throws DateException {
      context.setAttribute("ColumnName", name);

      if (isKey) {
         context.setAttribute("IsKey", "true");
      }
      else {
         context.setAttribute("IsKey", "false");
      }

      context.setAttribute("DataTypeName", dataType);
      context.setAttribute("BaseCatalogName", baseCatalog);
      context.setAttribute("BaseSchemaName", baseSchema);

      // On nmccontacts, Id is a key, so only ListId and SegmentId are flagged as pseudo columns;
      // all three accept = and IN.
      if ((StringUtils.equalsIgnoreCase(name, "ListId") || StringUtils.equalsIgnoreCase(name, "SegmentId") || StringUtils.equalsIgnoreCase(name, "Id")) && isNmcContacts) {
         context.setAttribute("other:supportedoperators", "=,IN");
         if (!isKey) {
            context.setAttribute("IsPseudoColumn", "true");
         }
      }
      else if ((StringUtils.equalsIgnoreCase(name, "AccountId") || StringUtils.equalsIgnoreCase(name, "SubuserUsername")) && isRecipients) {
         // On recipients these two columns take equality only and are marked pseudo and read-only.
         context.setAttribute("other:supportedoperators", "=");
         context.setAttribute("IsPseudoColumn", "true");
         context.setAttribute("IsReadOnly", "true");
      }
      context.addColumn();
   }

   @Override
   public void loadColumns(ExecutionContext context) throws DateException {
      String tableName = context.getParameter("tablename");
      // The table name is matched case-insensitively.
      isRecipients = StringUtils.equalsIgnoreCase(tableName, "recipients");
      isNmcContacts = StringUtils.equalsIgnoreCase(tableName, "nmccontacts");

      if (!isRecipients && !isNmcContacts) {
         return;
      }

      init(context);

      Vector columns = new Vector();
      if (isRecipients) {
         // The arguments are name, output name, type, isMirror, isRequired, isKey and
         // isFilterable, so Id is the filterable key. AccountId and SubuserUsername have an empty
         // output name.
         columns.add(new ColumnDefinition("Id", "id", "String", false, false, true, true));
         columns.add(new ColumnDefinition("LastClicked", "Last_Clicked", "Datetime"));
         columns.add(new ColumnDefinition("LastEmailed", "Last_Emailed", "Datetime"));
         columns.add(new ColumnDefinition("LastOpened", "Last_Opened", "Datetime"));
         columns.add(new ColumnDefinition("AccountId", "", "String", false, false, false, true));
         columns.add(new ColumnDefinition("SubuserUsername", "", "String", false, false, false, true));
         columns.add(new ColumnDefinition("SegmentId", "Segment_Id", "Integer", true, false, false, true));
         columns.add(new ColumnDefinition("ListId", "List_Id", "Integer", true, false, false, true));
      }
      else {
         columns.add(new ColumnDefinition("Id", "contact_id", "String", false, false, true, true));
         columns.add(new ColumnDefinition("AddressLine1", "address_line_1", "String"));
         columns.add(new ColumnDefinition("AddressLine2", "address_line_2", "String"));
         columns.add(new ColumnDefinition("City", "city", "String"));
         columns.add(new ColumnDefinition("Country", "country", "String"));
         columns.add(new ColumnDefinition("PostalCode", "postal_code", "String"));
         columns.add(new ColumnDefinition("StateProvinceRegion", "state_province_region", "String"));
         columns.add(new ColumnDefinition("Line", "line", "String"));
         columns.add(new ColumnDefinition("Facebook", "facebook", "String"));
         columns.add(new ColumnDefinition("PhoneNumber", "phone_number", "String"));
         columns.add(new ColumnDefinition("UniqueName", "unique_name", "String"));
         columns.add(new ColumnDefinition("WhatsApp", "whatsapp", "String"));
         columns.add(new ColumnDefinition("SegmentId", "segment_ids", "String", true, false, false, true));
         columns.add(new ColumnDefinition("ListId", "list_ids", "uuid", true, false, false, true));
      }
      // Email is the only required column, and it is added for both tables.
      columns.add(new ColumnDefinition("Email", "Email", "String", false, true, false, false));
      columns.add(new ColumnDefinition("FirstName", "first_name", "String"));
      columns.add(new ColumnDefinition("LastName", "last_name", "String"));
      columns.add(new ColumnDefinition("CreatedAt", "created_at", "Datetime"));
      columns.add(new ColumnDefinition("UpdatedAt", "updated_at", "Datetime"));
      if (isNmcContacts) {
         columns.add(new ColumnDefinition("ItemUrl", "itemurl", "String"));
      }
      baseCatalog = connection.getCatalog();
      baseSchema = connection.getSchema();

      for (int i = 0; i < columns.size(); i++) {
         ColumnDefinition column = (ColumnDefinition) columns.get(i);

         // These flags are set only when they are true.
         if (column.isMirror) {
            context.setAttribute("other:mirror", "true");
         }
         if (column.isRequired) {
            context.setAttribute("other:isRequired", "true");
         }
         if (column.isFilterable) {
            context.setAttribute("other:filterable", "true");
         }
         // The output name is reused as the URL name and the xpath.
         context.setAttribute("other:outputname", column.outputName);
         context.setAttribute("other:urlname", column.outputName);
         context.setAttribute("other:xpath", column.outputName);

         boolean isInsertable = false;
         boolean isUpdateable = false;
         // Only recipients has writable columns: Email, FirstName, LastName and LastEmailed. Every
         // nmccontacts column is reported as neither insertable nor updateable.
         if (isRecipients) {
            if (StringUtils.equalsIgnoreCase(column.name, "Email")) {
               isInsertable = true;
               isUpdateable = true;
            }
            else if (StringUtils.equalsIgnoreCase(column.name, "FirstName") || StringUtils.equalsIgnoreCase(column.name, "LastName") || StringUtils.equalsIgnoreCase(column.name, "LastEmailed")) {
               isInsertable = true;
               isUpdateable = true;
            }
         }

         context.setAttribute("IsInsertable", isInsertable ? "true" : "false");
         context.setAttribute("IsUpdateable", isUpdateable ? "true" : "false");

         addColumnMetadata(this.context, column.name, column.isKey, column.dataType);
      }

      // Custom fields are skipped unless IncludeCustomFields parses as true; a missing value means
      // false.
      if (StringUtils.toBoolean(requestParams.get("IncludeCustomFields"), false)) {
         String customFieldsEndPoint;

         if (isRecipients) {
            customFieldsEndPoint = "https://api.sendgrid.com/v3/contactdb/custom_fields";
         }
         else {
            customFieldsEndPoint = "https://api.sendgrid.com/v3/marketing/field_definitions";
            // The isNMC flag is set only for nmccontacts requests.
            requestParams.set("isNMC", "true");
         }
         requestParams.set("url", customFieldsEndPoint);
         requestParams.set("requesttype", "GET");
         requestParams.set("repeatElementXpath", "/json/custom_fields");

         try {
            this.context.execute(new SendGridPagedSource(), requestParams, this);
         }
         catch (ConfigurationException cx) {
            // Configuration errors are marked non-recoverable before they are rethrown.
            cx.setRecoverable(false);
            throw cx;
         }
      }
   }

   /**
    * Plain holder for one fixed column; the three-argument constructor sets every flag to false.
    */
   class ColumnDefinition {
      public String dataType;
      public String name;
      public String outputName;
      public boolean isKey;
      public boolean isMirror;
      public boolean isRequired;
      public boolean isFilterable;

      public ColumnDefinition(String name, String outputName, String dataType) {
         this(name, outputName, dataType, false, false, false, false);
      }

      public ColumnDefinition(String name, String outputName, String dataType, boolean isMirror, boolean isRequired, boolean isKey, boolean isFilterable) {
         this.isKey = isKey;
         this.dataType = dataType;
         this.name = name;
         this.outputName = outputName;
         this.isMirror = isMirror;
         this.isRequired = isRequired;
         this.isFilterable = isFilterable;
      }
   }

   @Override
   public void handleRow(DataRow elem) throws DateException {
      // Example: on nmccontacts a field named tier gets the output name "custom_fields/tier",
      // while recipients fields get numbered output names. Custom columns are never keys and are
      // writable only for recipients.
      String customFieldName = elem.get("name");
      String dataType = null;
      if (isRecipients) {
         dataType = elem.get("type");
         context.setAttribute("other:outputname", "custom_fields_value_" + customFieldIndex);
         customFieldIndex++;
      }
      else if (isNmcContacts) {
         dataType = elem.get("field_type");
         context.setAttribute("other:outputname", "custom_fields/" + customFieldName);
      }
      context.setAttribute("IsStandardColumn", "false");
      context.setAttribute("IsInsertable", isRecipients ? "true" : "false");
      context.setAttribute("IsUpdateable", isRecipients ? "true" : "false");
      context.setAttribute("IsRequired", "false");

      addColumnMetadata(this.context, customFieldName, false, dataType);
   }

   @Override
   public String getStateKey() {
      // A null state key is returned in every case.
      return null;
   }
}
