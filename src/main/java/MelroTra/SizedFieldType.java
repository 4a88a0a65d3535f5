package MelroTra;

class SizedFieldType  extends  FieldTypeBase {


  public SizedFieldType() {
    setStrength( toValue( 112L ) );
    setSize( 192 );
  }
}
