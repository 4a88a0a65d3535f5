/*
 * Wraps an ArchiveComponent, building it with fixed archive defaults. It passes translate input to
 * the component's configure call and forwards the component's progress events to an optional
 * listener.
 */
package MelroTra;

public class ArchiveConfigWrapper
  implements  ArchiveListener
{

  private ArchiveComponent _ipworks = null;

  private ArchiveListener _provider = null;

  public ArchiveConfigWrapper ()
  {
    this (null);
  }


  public ArchiveConfigWrapper (ArchiveListener listener)
  {
    this (listener, null);
  }

  public ArchiveConfigWrapper (ArchiveListener listener, Object owner)
  {
    _provider = listener;
    try
    {
      _ipworks = new ArchiveComponent(this, ( owner == null ? this : owner ));
      // The initializing flag is raised only while the defaults below are applied, and it is
      // cleared after the try block even when a setter throws.
      _ipworks.initializing = true;
      _ipworks.setActive(false);
        _ipworks.setArchiveFile("");
        _ipworks.setExtractToPath("");
        _ipworks.setExcludedFiles("");
        _ipworks.setCompressionLevel(0);
        _ipworks.setFilePermissions("0755");
        
        _ipworks.setOverwrite(false);
        _ipworks.setArchiveType(1);

    }
    catch (IpworksException ex)
    {
    }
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
      // The checked exception is rethrown unchecked, so callers of translate need no throws
      // clause.
      throw new IpworksRuntimeException (ex);
    }
  }

  @Override
  public void onProgress (int percentdone)
  {

    // With no listener supplied, progress events are dropped.
    if (_provider != null)
      {
        _provider.onProgress (percentdone);
      }

  }

}
