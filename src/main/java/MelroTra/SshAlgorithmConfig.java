package MelroTra;

/** The SSH algorithm lists (comma-separated names; empty for the library's defaults). */
interface SshAlgorithmConfig {
    void setCompressionAlgorithms(String names);

    void setEncryptionAlgorithms(String names);

    void setMacAlgorithms(String names);
}
