/*
 * Callbacks of the SFTP client core, one per event. The parameter lists match the handle methods
 * of SftpEventHandler one for one in type and order, so an adapter can forward each call
 * unchanged. Names can differ between the two: onStatus has httpVersion and statusCode where
 * handleStatus has command and code.
 */
package MelroTra;

/** Events of the SFTP client core. */
interface SftpListener {
    void onDirectoryListing(String name, String shortName, String longName, String permissions, boolean[] block1, String[] params, boolean[] block2, int[] block3, String[] block4);
    void onStatus(String httpVersion, int statusCode);
    void onFileEntry(String name, String shortName, String longName, String permissions, String owner, int fileSize, String lastModified, String[] extensions, String group, int linkCount);
    void onAttributes(int groupId, String pgpCompress, String pgpEncrypt, String pgpSign, String owner, String rights, int trustLevel, String group, long dataSize, String checksum, boolean[] policyLongs);
    void onLog(int logLevel, String logMessage);
    void onMessage(int messageCount, String from, String subject);
    /**
     * Same types as handleData, which names them size and data.
     */
    void onData(int messageSize, byte[] messageBlock, int errorCode, String errorDescription);
    void onDocument(byte[] messageId, String from, String to, String subject, boolean[] pDone);
    void onNotice(String notifyEventMessageId);
    void onRecipients(int recipientCount, String[] filenames, String orderId, String description, String details, String resultObj);
    void onBlock(int groupId, String policyBusId, String policyDesc, String policyFromAgreementId, String policyFromBusId, String policyToBusId, long filesCount, byte[] policyCode);
}
