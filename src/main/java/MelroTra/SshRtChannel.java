package MelroTra;

// SSH RT CHANNEL
public class SshRtChannel extends SshChannel
{
	// Constructor
	SshRtChannel(SshSession shell, String localPath, String shellType)
	{
		super(shell, localPath, shellType);
	}

	// Cloning is not supported
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException("Clone is not supported by SSHRTChannel.");
	}

	private String title = "";
	
	public void setTitle(String title)
	{
		this.title = title;
	}

	private int windowSize = 0;
	
	public void setWindowSize(int windowSize)
	{
		this.windowSize = windowSize;
	}

	private String alias = "";
	
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	private int timeout = 0;
	
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	private String path = "";
	
	public String getPath()
	{
		return path;
	}
	
	public void setPath(String path)
	{
		this.path = path;
	}

	private int retries = 0;
	
	public int getRetries()
	{
		return retries;
	}
	
	public void setRetries(int retries)
	{
		this.retries = retries;
	}
	
}
