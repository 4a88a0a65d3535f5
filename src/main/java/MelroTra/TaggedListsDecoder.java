/*
 * Reads one tagged construct from the reader, holding two optional lists: SequenceField entries
 * under tag 0xA0 and TaggedItem entries under 0xA1. Each list runs until the reader reports no
 * more content in its scope.
 */
package MelroTra;

import java.util.Vector;

class TaggedListsDecoder  {

  public Vector< SequenceField >  items = null;
  public Vector< TaggedItem >  extras = null;

  public void  decode ( Asn1Reader r, int tag )
  {

    r.beginTagged( tag );
    if ( r.hasMore() ) {

      // When the 0xA0 block is absent, items stays null rather than empty.
      if ( r.peekTag() == 0xA0 ) {

        // Extract sequence
        r.beginTagged( 0xA0 );

        items = new Vector< SequenceField >();
        SequenceField  item;
        while ( r.hasMore() ) {

          item = new SequenceField();
          item.read( r );
          items.add( item );

        } // while r.hasMore()

        r.endTagged();

      } // Extract sequence

      // hasMore is checked again because the 0xA0 block may have used up the content.
      if ( r.hasMore() && ( r.peekTag() == 0xA1 ) ) {

        // Extract extras.

        r.beginTagged( 0xA1 );

        extras = new Vector< TaggedItem >();
        TaggedItem  extra;

        while ( r.hasMore() ) {

          // Extract items from tagged list.

          extra = new TaggedItem();
          extra.read( r );
          extras.add( extra );

        } // while r.hasMore()

        r.endTagged();

      } // Extract extras


    } // if r.hasMore()

    // The outer tag opened at entry is closed even when it held nothing.
    r.endTagged();

  } // decode

} // TaggedListsDecoder
