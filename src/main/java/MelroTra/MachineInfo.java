/*
 * Builds a machine identifier by hashing the host name and each non-loopback interface's hardware
 * address with SHA-256; any failure becomes a DateException.
 */
package MelroTra;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/** Identifies this machine for a licence: the NodeId is a digest of its host name and hardware addresses. */
final class MachineInfo {
  private MachineInfo() {
  }

  static String getNodeId() throws DateException {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(InetAddress.getLocalHost().getHostName().getBytes("UTF-8"));
      // Interfaces are hashed in the order the platform lists them, so a change in that order or
      // in the adapters changes the id.
      for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!nic.isLoopback() && nic.getHardwareAddress() != null) {
          digest.update(nic.getHardwareAddress());
        }
      }
      byte[] hash = digest.digest();
      StringBuilder id = new StringBuilder();
      // Only the first 8 hash bytes are used, as hex pairs with a dash after bytes 1, 3 and 5,
      // giving four groups of four characters such as 0A1B-2C3D-4E5F-6071.
      for (int i = 0; i < 8; i++) {
        id.append(String.format("%02X", hash[i]));
        if (i % 2 == 1 && i < 7) {
          id.append('-');
        }
      }
      return id.toString();
    } catch (Exception e) {
      throw new DateException(null, "The NodeId of this machine cannot be read: {0}", StringUtils.getErrorMessage(e));
    }
  }
}
