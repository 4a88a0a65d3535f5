/*
 * Write action that encodes the context's data with its key and the context options, then writes
 * all encoded bytes to the context's output in one call.
 */
package MelroTra;

final class EncodedWriteAction extends WriteAction {

  private final EncodingKey encodingKey;

  public EncodedWriteAction( ActionContext context, EncodingKey encodingKey ) {

    super( context );

    this.encodingKey = encodingKey;

  } // EncodedWriteAction


  @Override
  public void run() throws RuntimeException {

    byte[]  encodedData = ByteEncoder.encode( context.getData(), encodingKey, context.getOptions() );
    context.getOutput().write( encodedData, 0, encodedData.length );

  } // execute


  @Override
  public long estimatedSize() {

    // No size is computed ahead of run, so -1 is always reported.
    return -1;

  } // estimatedSize

} // EncodedWriteAction
