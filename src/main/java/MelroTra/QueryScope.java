/*
 * One link in a chain of query scopes: each scope records a procedure block, that block's query
 * items and an optional parent scope, so code can walk outward from nested blocks through
 * getParent. Its fields are final and are set only through the nested builder, by create for a
 * root scope or by createChild for a nested one.
 */
package MelroTra;

public final class QueryScope {

  private final ProcedureDefinition2 block;
  private final ArgList< QueryItem > items;

  /**
   * Null for a root scope made by create.
   */
  private final QueryScope parent;

  private QueryScope( QueryScopeBuilder builder ) {

    block = builder.block;
    items = builder.items;
    parent = builder.parent;

  } // QueryScope


  public ProcedureDefinition2 getBlock() {

    return block;

  } // getBlock


  public ArgList< QueryItem > getItems() {

    return items;

  } // getItems


  public QueryScope getParent() {

    return parent;

  } // getParent


  public static QueryScope create( ProcedureDefinition2 block ) {

    // block must be non-null, because its query items are read here.
    return new QueryScopeBuilder()
      .setBlock( block )
      .setItems( block.getQueryItems() )
      .build();

  } // create


  public static QueryScope createChild( QueryScope parent, ProcedureDefinition2 block ) {

    return new QueryScopeBuilder()
      .setBlock( block )
      .setItems( block.getQueryItems() )
      .setParent( parent )
      .build();

  } // createChild


  /**
   * Builder for {@link QueryScope}
   */
  public static final class QueryScopeBuilder {


    /**
     * The fields are public and build copies them as they are, so any field left unset stays null
     * in the scope.
     */
    public ProcedureDefinition2 block;
    public ArgList< QueryItem > items;

    public QueryScope parent;


    public QueryScopeBuilder setBlock( ProcedureDefinition2 block ) {

      this.block = block;
      return this;

    } // setBlock


    public QueryScopeBuilder setItems( ArgList< QueryItem > items ) {

      this.items = items;
      return this;

    } // setItems


    public QueryScopeBuilder setParent( QueryScope parent ) {

      this.parent = parent;
      return this;

    } // setParent


    public QueryScope build() {

      return new QueryScope( this );

    } // build

  } // QueryScopeBuilder

} // QueryScope
