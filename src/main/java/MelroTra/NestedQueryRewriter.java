package MelroTra;

import java.util.List;

public class NestedQueryRewriter extends QueryRewriterBase {

   private int nestedCounter = 1;

   public NestedQueryRewriter(QueryRewriterBase parent, List<Exception> warnings) {
      super(parent, warnings);
   }

   @Override
   public void rewrite(ProcedureDefinition2 proc, QueryContext context, QueryScope scope) throws Exception {
      if (!(proc instanceof SelectStatement)) {
         return;
      }
      
      if (proc instanceof CompoundSelect) {
         rewrite(((CompoundSelect) proc).getLeft(), context, scope);
         
         rewrite(((CompoundSelect) proc).getRight(), context, scope);
         
         return;
      }
   
      SimpleSelect query = (SimpleSelect)proc;
   
      QueryValidator verifier = new QueryValidator(this, warnings, context, scope);
      verifier.validate(query);
      
      if (!query.hasLimit()) {
         return;
      }
      if (query.getLimitValue() == -1) {
         return;
      }

      // the query is moved into a named nested query that the outer query selects all columns from
      SimpleSelect clone = (SimpleSelect)query.clone();
      clone.setLimit((Argument)null);
      clone.setOffset((Argument)null);
      clone.setOrderBy((OrderByClause)null);
      clone.getHints().clear();
      
      ArgList colArgs = new ArgList();
      colArgs.add(new AllColumns());
      query.setColumns(colArgs);
      query.setSource(MetadataOptions.of(clone).withAlias("NESTED_QUERY" + (nestedCounter++)).build());
      query.setDistinct(false);
      query.setWhere((Condition)null);
      query.setHaving((Condition) null);
      query.setGroupBy(null);
      query.getJoins().clear();
      
      query.setJoins(query.getJoins(),false);
      
   }
   
   
}
