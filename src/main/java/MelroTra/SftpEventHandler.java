package MelroTra;

/** Events of SftpClient; a handler overrides those it wants. */
public interface SftpEventHandler {
    default void handleDirectoryListing(String name, String shortName, String longName, String permissions, boolean[] block1, String[] params, boolean[] block2, int[] block3, String[] block4) {}
    // the command and its result (0 done)
    default void handleStatus(String command, int code) {}
    // one listed entry: permissions in octal, lastModified ISO-8601
    default void handleFileEntry(String name, String shortName, String longName, String permissions, String owner, int fileSize, String lastModified, String[] extensions, String group, int linkCount) {}
    default void handleAttributes(int groupId, String pgpCompress, String pgpEncrypt, String pgpSign, String owner, String rights, int trustLevel, String group, long dataSize, String checksum, boolean[] policyLongs) {}
    default void handleLog(int logLevel, String logMessage) {}
    default void handleMessage(int messageCount, String from, String subject) {}
    // downloaded bytes when no local file is named
    default void handleData(int size, byte[] data, int errorCode, String errorDescription) {}
    default void handleDocument(byte[] messageId, String from, String to, String subject, boolean[] pDone) {}
    default void handleNotice(String notifyEventMessageId) {}
    default void handleRecipients(int recipientCount, String[] filenames, String orderId, String description, String details, String resultObj) {}
    default void handleBlock(int groupId, String policyBusId, String policyDesc, String policyFromAgreementId, String policyFromBusId, String policyToBusId, long filesCount, byte[] policyCode) {}
}
