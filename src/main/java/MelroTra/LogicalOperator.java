/*
 * The operators of LogicalCondition; Not reads only the right operand.
 */
package MelroTra;

public enum LogicalOperator {
  And, Or, Not
}
