package MelroTra;

class AbstractCipher extends RandomBase {

}
