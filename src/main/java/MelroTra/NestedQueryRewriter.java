/*
 * Rewrites a SELECT that has a limit, reads more than one table and orders by output columns. The
 * original query becomes a named nested query stripped of its limit, offset, ordering and hints,
 * and the outer query selects all columns from it. The outer query keeps its limit, offset and
 * order by, which then apply to the nested result. Unions are handled by rewriting each side.
 */
package MelroTra;

import java.util.List;

public class NestedQueryRewriter extends QueryRewriter {

   private int nestedCounter = 1;

   public NestedQueryRewriter(QueryRewriter parent, List<Exception> warnings) {
      super(parent, warnings);
   }

   @Override
   public void rewrite(ProcedureDefinition2 proc, QueryContext context, QueryScope scope) throws Exception {
      if (!(proc instanceof CompoundStatement)) {
         return;
      }
      
      // Each side of a union is rewritten on its own, and nested unions recurse further.
      if (proc instanceof UnionQuery) {
         rewrite(((UnionQuery) proc).getLeft(), context, scope);
         
         rewrite(((UnionQuery) proc).getRight(), context, scope);
         
         return;
      }
   
      SelectStatement query = (SelectStatement)proc;
   
      // The scope check runs on every select that reaches this point, whether or not it is
      // rewritten afterwards.
      ScopeVisitor verifier = new ScopeVisitor(this, errors, context, scope);
      verifier.visit(query);
      
      if (!query.hasLimit()) {
         return;
      }
      // A limit value of -1 also leaves the query unchanged.
      if (query.getLimitValue() == -1 || QueryInspector.readsOneTable(query) || !QueryInspector.ordersByOutput(query)) {
         return;
      }

      // the query is moved into a named nested query that the outer query selects all columns from
      SelectStatement clone = (SelectStatement)query.clone();
      clone.setLimit((Expression)null);
      clone.setOffset((Expression)null);
      clone.setOrderBy((ArgList<OrderByItem>)null);
      clone.getHints().clear();
      
      ArgList colArgs = new ArgList();
      colArgs.add(new AllColumns());
      query.setColumns(colArgs);
      // The counter belongs to this rewriter instance, so successive rewrites get the aliases
      // NESTED_QUERY1, NESTED_QUERY2, and so on.
      query.setFrom(MetadataOptions.of(clone).withAlias("NESTED_QUERY" + (nestedCounter++)).build());
      query.setDistinct(false);
      query.setWhere((Expression)null);
      query.setHaving((Expression) null);
      query.setGroupBy(null, false);
      query.setJoins(new ArgList<MetadataOptions>());
      
      
   }
   
   
}
