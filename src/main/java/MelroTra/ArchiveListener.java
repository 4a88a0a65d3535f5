package MelroTra;

/** Receives an ArchiveConfigWrapper's events. */
public interface ArchiveListener
{
  void onProgress (int percentdone);
}
