/*
 * Holds the buffers and position of a query's parse state; reset empties every buffer and sets
 * position back to -1, its starting value.
 */
package MelroTra;

public class QueryState implements Cloneable{
  private ByteBuffer names;
  private ByteBuffer values;
  private ByteBuffer columns;
  private int position;
  private ByteBuffer marks;
  private ByteBuffer stack;
  
  public QueryState() {
    names=new ByteBuffer();
    values=new ByteBuffer();
    columns=new ByteBuffer();
    position=-1;
    marks=new ByteBuffer();
    stack=new ByteBuffer();
  }
  
  public void reset(){
    names.clear();
    values.clear();
    columns.clear();
    position=-1;
    marks.clear();
    stack.clear();
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    // Object.clone is shallow, so a copy shares its buffers with the original.
    return super.clone();
  }     
}
