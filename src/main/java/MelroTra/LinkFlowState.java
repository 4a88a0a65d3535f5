package MelroTra;

/**
 *  Holds flow state for a link.
 */
public class LinkFlowState extends AbstractLinkState {
	private long localHandle = -1;
	private long credit = -1;
	private long deliveryCount = -1;
	private long remoteHandle = -1;
	private long lastTag = -1;
	private int remoteState = -1;
	private int state = -1;
	private int pendingSettle = -1;
	private int sendSettleMode = -1;
	private String linkName = "";
	private long maxMessageSize = -1;
	private String address = "";
	private String tag = "";
	private int failureCode = -1;
	private long expiry = -1;
	private boolean aborted = false;
	private int sequence = 0;
	private LinkOwner owner = null;
	private LinkSession session = null;
	private int window = 0;
	private int blockFlags = 0;
	private long bufferSize = 1024L;
	private long sizeLimit = 0L;

	/**
	 *  Initializes a new LinkFlowState instance.
	 */
	public LinkFlowState() {
		reset();
	}
	
	/**
	 *  Current credit balance
	 */
	public long getCredit() {
		return credit;
	}

	/**
	 *  Current delivery count
	 */
	public long getDeliveryCount() {
		return deliveryCount;
	}
	
	/**
	 *  Numeric handle of linked endpoint
	 */
	public long getRemoteHandle() {
		return remoteHandle;
	}
	
	/**
	 *  Last numeric tag
	 */
	public long getLastTag() {
		return lastTag;
	}
	
	/**
	 *  Current link state
	 */
	public int getState() {
		return state;
	}
	
	/**
	 *  Message settlement mode used on link
	 */
	public int getSendSettleMode() {
		return sendSettleMode;
	}

	/**
	 *  Settlement pending count
	 */
	public int getPendingSettle() {
		return pendingSettle;
	}
	
	/**
	 *  Current name of the link
	 */
	public String getLinkName() {
		return linkName;
	}
	
	/**
	 *  Largest message size (bytes) that can be sent over link
	 */
	public long getMaxMessageSize() {
		return maxMessageSize;
	}
	
	/**
	 *  Address at the remote endpoint for link
	 */
	public String getAddress() {
		return address;
	}

	/**
	 *  Delivery tag
	 */
	public String getTag() {
		return tag;
	}
	
	/**
	 *  Last failure code
	 */
	public int getFailureCode() {
		return failureCode;
	}
	
	/**
	 *  Link expiration
	 */
	public long getExpiry() {
		return expiry;
	}
	
	/**
	 *  Aborted flag
	 */
	public boolean isAborted() {
		return aborted;
	}
	
	/**
	 *  Unblocked flag
	 */
	public boolean isUnblocked() {
		return blockFlags == 0;
	}
	
	/**
	* Receive buffer size in bytes
	*/
	public long getBufferSize() {
		return bufferSize;
	}
	
	/**
	 *  Size limit in bytes
	 */
	public long getSizeLimit() {
		return sizeLimit;
	}
	
	/**
	 *  Internal sequence number
	 */
	public int getSequence() {
		return sequence;
	}
	
	/**
	 *  Returns the endpoint that owns this link.
	 */
	public LinkOwner getOwner() {
		return owner;
	}
	
	/**
	 *  Returns the session that owns this link.
	 */
	public LinkSession getSession() {
		return session;
	}
	
	/**
	 *  Current link window
	 */
	public int getWindow() {
		return window;
	}
	
    public void setLocalHandle(long value) {
    	localHandle = value;
    }

    public void setCredit(long value) {
    	credit = value;
    }

    public void setDeliveryCount(long value) {
    	deliveryCount = value;
    }

    public void setRemoteHandle(long value) {
    	remoteHandle = value;
    }

    public void setLastTag(long value) {
    	lastTag = value;
    }

    public void setRemoteState(int value) {
    	remoteState = value;
    }

    public void setState(int value) {
    	state = value;
    }

    public void setSendSettleMode(int value) {
    	sendSettleMode = value;
    }

    public void setPendingSettle(int value) {
    	pendingSettle = value;
    }

    public void setLinkName(String value) {
    	linkName = value;
    }

    public void setMaxMessageSize(long value) {
    	maxMessageSize = value;
    }

    public void setAddress(String value) {
    	address = value;
    }

    public void setTag(String value) {
    	tag = value;
    }

    public void setFailureCode(int value) {
    	failureCode = value;
    }

    public void setAborted(boolean value) {
    	aborted = value;
    }

    public void setSizeLimit(long value) {
    	sizeLimit = value;
    }

    public void setSequence(int value) {
    	sequence = value;
    }

    public void setOwner(LinkOwner value) {
    	owner = value;
    }

    public void setSession(LinkSession value) {
    	session = value;
    }

    public void setWindow(int value) {
    	window = value;
    }
	
	/**
	 * Checks to if message is in flight.
	 */
	public boolean isMessageInFlight() {
		return ((blockFlags & 0x8) == 0x8);
	}
	
	/**
	 * Updates link state when an outgoing message is sent.
	 */
	public void recordSend() {
		deliveryCount += 1;
		credit -= 1;
		updateBlockState(0);
	}
	
	/**
	 * Updates link state when an outgoing transfer is sent.
	 */
	public void recordTransfer() {
		deliveryCount += 1;
		credit -= 1;
	}

	/**
	 * Updates the block flags for a link. Flag 0 rechecks the credit, 1 the session's outgoing window,
	 * 2/3 set and clear the remote block, 4/5 set and clear the in-flight block.
	 * Returns true when the link has just become unblocked.
	 */
	public boolean updateBlockState(int flag) {
		if (state == 1)
				return false;
		
		boolean oldUnblocked = isUnblocked();
		
		if (flag == 0) {
			if (credit <= 0)
				blockFlags = blockFlags | 0x1;
			else
				blockFlags = blockFlags & ~0x1;
		}
		else if (flag == 1) {
			if (session.getOutgoingWindow() <= 0)
				blockFlags = blockFlags | 0x2;
			else
				blockFlags = blockFlags & ~0x2;
		}
		else if (flag == 2)
			blockFlags = blockFlags | 0x4;
		else if (flag == 3)
			blockFlags = blockFlags & ~0x4;
		else if (flag == 4)
			blockFlags = blockFlags | 0x8;
		else if (flag == 5)
			blockFlags = blockFlags & ~0x8;

		return isUnblocked() && !oldUnblocked;
	}

	/**
	 * Copies the link settings from another state.
	 */
	public void copyFrom(LinkFlowState state) {
		localHandle = state.localHandle;
		credit = state.getCredit();
		deliveryCount = state.getDeliveryCount();
		remoteHandle = state.getRemoteHandle();
		lastTag = state.getLastTag();
		remoteState = state.remoteState;
		this.state = state.getState();
		pendingSettle = state.getPendingSettle();
		sendSettleMode = state.getSendSettleMode();
		linkName = state.getLinkName();
		maxMessageSize = state.getMaxMessageSize();
		address = state.getAddress();
		tag = state.getTag();
		failureCode = state.getFailureCode();
		expiry = state.getExpiry();
		aborted = state.isAborted();
		sizeLimit = state.getSizeLimit();
		bufferSize = state.getBufferSize();
		sequence = state.getSequence();
	}
	
	/**
	 * Resets the link state to its default values.
	 */
	public void reset() {
		localHandle = -1;
		credit = 1024L;
		deliveryCount = 0;
		remoteHandle = -1;
		lastTag = -1;
		remoteState = -1;
		state = 0;
		pendingSettle = 0;
		sendSettleMode = 2;
		linkName = "";
		maxMessageSize = 1073741824L;
		address = "";
		tag = "";
		failureCode = -1;
		expiry = 0;
		aborted = false;
		session = null;
		owner = null;
		blockFlags = 0;
		window = 0;
		bufferSize = 1024L;
		sizeLimit = 256L;
		sequence = 0;
	}
	
	/**
	 * Returns a message describing the reason an operation has blocked.
	 */
	public String getBlockMessage() {
		String tempMessage = "Operation would block.";
		
		if ((blockFlags & 0x2) == 0x2)
			tempMessage = tempMessage + " The outgoing window for session '" + session.getName() + "' has been consumed.";
		
		if ((blockFlags & 0x1) == 0x1)
			tempMessage = tempMessage + " All credit for link '" + linkName + "' has been consumed.";

		if ((blockFlags & 0x8) == 0x8)
			tempMessage = tempMessage + " A message is already being sent (or has not yet been settled) on link '" + linkName + "'.";
		
		return tempMessage;
	}
}
