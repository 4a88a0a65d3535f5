/*
 * A concrete BaseDefinition subtype with no members of its own.
 */
package MelroTra;

class DefaultBase extends BaseDefinition {
}
