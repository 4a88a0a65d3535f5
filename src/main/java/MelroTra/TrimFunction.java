package MelroTra;

/*
*   SQL TRIM: removes the given characters (a space by default) from the beginning,
*   the end or both ends of a string.
*/
public class TrimFunction  extends  AbstractFunction {

  private static int  LEADING = 0;
  private static int  TRAILING = 1;
  private static int  BOTH = 2;

  public TrimFunction() {

    super( "TRIM", 12, 1, 3 );

  }

  @Override
  public Object evaluate( EvalContext ctx, final Object[] args ) throws Exception {

    if ( !checkArguments( args, true ) )
      return null;

    String  input = null;
    String  chars = " ";
    int  from = BOTH;

    String  method = IntegerConverter.asString( args[ 0 ],  ( String ) null );
    if ( StringUtils.isEqual( "LEADING", method ) )
      from = LEADING;
    else if ( StringUtils.isEqual( "TRAILING", method ) )
      from = TRAILING;
    else if ( StringUtils.isEqual( "BOTH", method ) )
      from = BOTH;
    else
      throw ConversionErrors.create(
        "Function",
        ConversionErrors.localize( "The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'." ),
        new Object[ 0 ] );

    // the last argument is the string, an optional middle one holds the characters to remove
    if ( args.length == 2 ) {

      input = IntegerConverter.asString( args[ 1 ],  ( String ) null );

    } // if args.length == 2

    else if ( args.length == 3 ) {

      chars = IntegerConverter.asString( args[ 1 ],  ( String ) null );
      input = IntegerConverter.asString( args[ 2 ],  ( String ) null );

    } // else if args.length == 3

    if ( chars == null )
      return null;
    else if ( StringUtils.isNullOrEmpty( input ) )
      return input;

    if ( from == LEADING )
      return trimLeading( chars, input );
    else if ( from == TRAILING )
      return trimTrailing( chars, input );

    return trimBoth( chars, input );

  } // evaluate

  private static String  trimBoth ( String chars, String input )
  {

    char[]  chArr = chars.toCharArray();

    int  i = 0, j = input.length();

    boolean  isFound = true;

    while ( ( i < j ) && isFound ) {

      isFound = false;
      for ( int k = 0; k < chArr.length; k ++)
        if ( input.charAt( i ) == chArr[ k ] ) {

          isFound = true;
          i ++;
          break;

        } // for k, if ...

    } // while ( ( i < j ) && isFound )

    isFound = true;
    while ( ( j > i ) && isFound ) {

      isFound = false;
      for ( int k = 0; k < chArr.length; k ++)
        if ( input.charAt( j - 1 ) == chArr[ k ] ) {

          isFound = true;
          j --;
          break;

        } // for k, if ...

      if ( !isFound )
        break;

    } // while ( ( j > i ) && isFound )

    return ( i > 0 )  ||  ( j < input.length() ) ? input.substring( i, j ) : input;

  } // trimBoth

  private static String  trimLeading ( String chars, String input )
  {

    char[]  chArr = chars.toCharArray();

    int  i = 0, j = input.length();

    boolean  isFound = true;

    while ( ( i < j ) && isFound ) {

      isFound = false;
      for ( int k = 0; k < chArr.length; k ++)
        if ( input.charAt( i ) == chArr[ k ] ) {

          isFound = true;
          i ++;
          break;

        } // for k, if ...

    } // while ( ( i < j ) && isFound )

    return ( i > 0 ) ? input.substring( i, j ) : input;

  } // trimLeading

  private static String  trimTrailing ( String chars, String input )
  {

    char[]  chArr = chars.toCharArray();

    int  i = 0, j = input.length();

    boolean  isFound = true;

    while ( ( j > i ) && isFound ) {

      isFound = false;
      for ( int k = 0; k < chArr.length; k ++)
        if ( input.charAt( j - 1 ) == chArr[ k ] ) {

          isFound = true;
          j --;
          break;

        } // for k, if ...

      if ( !isFound )
        break;

    } // while ( ( j > i ) && isFound )

    return ( j < input.length() ) ? input.substring( i, j ) : input;

  } // trimTrailing

} // TrimFunction
