/*
 * Adds no members; all behaviour comes from RandomNumberGenerator unchanged.
 */
package MelroTra;

class AbstractCipher extends RandomNumberGenerator {

}
