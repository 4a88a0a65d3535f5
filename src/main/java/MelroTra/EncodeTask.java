/*
 * Defines a write action that, when run, encodes one event's name and data with the context's
 * encoding and writes the bytes to the context output.
 */
package MelroTra;

final class EncodeTask extends WriteAction
{
    private EncodeEvent m_ev;
    private EncodeBuffer m_buff;

    public EncodeTask(EncodeEvent ev, ActionContext context)
    {
        super(context);
        m_ev = ev;
        m_buff = new EncodeBuffer();
    }

    @Override
    public void run()
      throws RuntimeException
    {
        byte[] bytes = new byte[0];
        try
        {
            bytes = ByteEncoder.encode(m_buff, context.getEncoding(), m_ev.getName(), m_ev.getData(), false);
        }
        catch (Exception e)
        {
            // An encoding failure is rethrown unchecked before anything is written to the output.
            throw new RuntimeException(StringUtils.getErrorMessage(e), e);
        }
        context.getOutput().write(bytes, 0 , bytes.length);
    }

    @Override
    public long estimatedSize() {
        return -1;
    }
}
