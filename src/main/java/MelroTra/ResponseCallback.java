package MelroTra;

/** Takes the reply of a call whose body nothing reads (an upload's): only its status counts. */
final class ResponseCallback implements HttpEvents {
}
