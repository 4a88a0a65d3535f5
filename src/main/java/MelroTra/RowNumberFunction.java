package MelroTra;

public class RowNumberFunction 
extends AbstractFunction
{
	public RowNumberFunction() 
	{
		super("_ROW_NUMBER_", 4, 0 , 1);
	}
	//Functions can either be deterministic or non-deterministic - meaning they can return the same or different values when passed the same inputs, respectively.
	@Override
	public boolean isDeterministic()
	{
		return false;
	}
	@Override
	public Object evaluate(EvalContext evalContext, Object[] arguments) throws Exception
	{
		// placeholder row number
		return Integer.valueOf(-1);
	}
}
