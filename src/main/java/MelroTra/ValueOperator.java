package MelroTra;

public interface ValueOperator
{
	boolean satisfies(Argument a, Argument b);

	Argument combine(Argument a, Argument b);
}
