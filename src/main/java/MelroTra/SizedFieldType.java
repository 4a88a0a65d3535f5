/*
 * Field type fixed at construction to the tag for 112 and the flags 192.
 */
package MelroTra;

class SizedFieldType  extends  FieldTypeBase {


  public SizedFieldType() {
    setTag( tagOf( 112L ) );
    setFlags( 192 );
  }
}
