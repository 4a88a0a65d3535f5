/*
 * Direction of a sort; StringUtils.orderDirection writes DESC as "DESC", anything else as "ASC".
 */
package MelroTra;

public enum SortOrder {
  ASC, DESC
}
