/*
 * Contract for an operator that tests a pair of expressions and merges them into one.
 */
package MelroTra;

public interface ValueOperator
{
	boolean satisfies(Expression a, Expression b);

	Expression combine(Expression a, Expression b);
}
