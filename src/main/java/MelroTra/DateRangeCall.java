package MelroTra;

import java.sql.Types;
import java.util.function.Function;

/** A relative date range called as a SQL function: it gives its start; col = RANGE() holds from start to before end. */
class DateRangeCall extends AbstractFunction {
  private final Function<ConnectionProperties, RelativeDateRange> range;

  DateRangeCall(String name, Function<ConnectionProperties, RelativeDateRange> range) {
    super(name, Types.TIMESTAMP, 0, 0);
    this.range = range;
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArguments(args);
    return bounds(context)[0];
  }

  DateValue[] bounds(EvalContext context) throws Exception {
    RelativeDateRange dates = range.apply(context.getProperties());
    return new DateValue[] { IntegerConverter.asDateTime(dates.rangeStart().getValue().getValue(), null),
        IntegerConverter.asDateTime(dates.rangeEnd().getValue().getValue(), null) };
  }

  @Override
  public boolean isDeterministic() {
    return false;
  }
}
