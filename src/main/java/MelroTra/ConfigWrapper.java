/*
 * Wraps a ConfigComponent, building it with empty command, header and response defaults and a
 * status of "ok". It passes translate input to the component's configure call and relays the
 * component's status and data events to an optional listener.
 */
package MelroTra;

public class ConfigWrapper
  implements ConfigListener
{

  private ConfigComponent _ipworks = null;

  private ConfigListener _provider = null;

  public ConfigWrapper ()
  {
    this (null);
  }


  public ConfigWrapper (ConfigListener listener)
  {
    this (listener, null);
  }

  public ConfigWrapper (ConfigListener listener, Object owner)
  {
    _provider = listener;
    try
    {
      // The wrapper is always the event target, and it also becomes the owner when none is given,
      // so onStatus and onData reach it first.
      _ipworks = new ConfigComponent (this, ( owner == null ? this : owner ));
      _ipworks.initializing = true;
      _ipworks.setActive (false);
        _ipworks.setCommand("");
        _ipworks.setCommandData(new byte[0]);
        _ipworks.setHeaders("");
        _ipworks.setStatusLine("");
        _ipworks.setStatus("ok");
        _ipworks.setResponseData(new byte[0]);
        _ipworks.setResponseText("");
        _ipworks.setErrorText("");

    }
    catch (IpworksException ex)
    {
    }
    // Cleared after the try block, so the flag drops even if a default setter fails.
    _ipworks.initializing = false;
  }

  public String translate (String data)
  {
    try
    {
      return _ipworks.configure (data );
    }
    catch (IpworksException ex)
    {
      // Checked failures surface as unchecked exceptions to translate's callers.
      throw new IpworksRuntimeException (ex);
    }
  }

  @Override
  public void onStatus (int param0, String param1)
  {
    // Events are relayed unchanged and dropped when there is no listener.
    if (_provider != null)
    {
      _provider.onStatus (param0, param1);
    }
  }

  @Override
  public void onData (String datafield, byte[] databuffer)
  {
    if (_provider != null)
    {
      _provider.onData (datafield, databuffer);
    }
  }

}
