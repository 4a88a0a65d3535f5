/*
 * Evaluates the SQL CAST function. evaluate turns the type name in the second argument into a type
 * code and reads the optional precision and scale from the third and fourth arguments. It then
 * branches on that code to convert the first argument. Temporal targets pass through castTemporal,
 * which truncates sub-second digits to the requested scale; numeric targets get range and
 * precision checks; string and binary targets are cut to the precision length. The static helpers
 * read the same argument layout, so resolveArgs can use them on a parsed call, and types without
 * their own branch fall back to the context's converter.
 */
package MelroTra;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;

public class CastFunction extends AbstractFunction {        
    /**
     * Reported through isStrict; evaluate itself never reads it.
     */
    private boolean strict;
    // created lazily and reused for parsing time strings
    private TimeValue.TimeValueBuilder calendarHelper;
    
    public CastFunction() {
        this(false);
    }

    public CastFunction(boolean strict) {
        super("CAST", -99, 2, 255);
        this.strict = strict;
    }

    @Override
    public Object evaluate(EvalContext evalContext, Object[] args) throws Exception {
        DefaultValueConverter converter = evalContext.getConverter();

        // A call with fewer than two arguments has no target type and yields null.
        if ((args != null) && (args.length > 1)) {
            // The type and scale are resolved before the null check, so an unknown or unsupported
            // type name raises an error even when the value is null.
            int typeCode = getTypeCode(args);
            int scale = getScale(args);
            
            final Object value = args[0];

            if (value == null) {
                return null;
            }           
            
            // Non-DateValue input is formatted as a string and parsed as a timestamp; only year,
            // month and day are kept, so any time of day is dropped.
            if (typeCode == java.sql.Types.DATE) {
                Object temp = value;
                if (!(value instanceof DateValue)) {
                    // can be any type
                    temp  = converter.convertString(converter.asString(value), java.sql.Types.TIMESTAMP, 0);
                } 
                
                DateValue dtm = (DateValue)temp;
                return DefaultValueConverter.newDate(dtm.getYear(), dtm.getMonth(), dtm.getDayOfMonth());
            }
            

            if (typeCode == java.sql.Types.TIME) {
                // The UseRSBTime connection property, false by default, selects whether
                // castTemporal builds a TimeValue or a time-kind DateValue.
                boolean useRSBTime  = getBooleanProperty(evalContext.getProperties(), ConnectionProperty.UseRSBTime, false);

                if ((value instanceof TimeValue) || (value instanceof DateValue)) {
                    return castTemporal(value, scale,useRSBTime);
                }

                String str = converter.asString(value);
                
                // The string is first converted as a TIME. If that fails it is retried as a
                // TIMESTAMP, and a failure of that second conversion propagates unchanged.
                try {
                    Object time = evalContext.getConverter().convert(str, java.sql.Types.TIME, scale, null);
                    return castTemporal(time, scale,useRSBTime);
                } catch (Exception e) {
                    // datetime is also allowed for TIME type.
                    DateValue dt = (DateValue) converter.convertString(str, java.sql.Types.TIMESTAMP, scale);
                    return castTemporal(dt, scale,useRSBTime);
                }             
            }

            if (typeCode == java.sql.Types.TIMESTAMP) {                
                // Values that are already timestamps pass through; only time-kind values get the
                // 1900-01-01 date.
                Object result = value;
                if (value instanceof DateValue){
                    DateValue origin = (DateValue)(value);
                    // a value of the time kind (2) is moved onto 1900-01-01
                    if(origin.getKind() == 2) {
                        result = new DateValue(1900, 1, 1, origin.getHour(), origin.getMinute(), origin.getSecond(), origin.getMillisecond());
                    }
                } else if (value instanceof TimeValue) {
                    TimeValue originTime = (TimeValue)value;
                    // Only the fields down to milliseconds are copied, so sub-millisecond digits
                    // of the time are not carried over.
                    result = new DateValue(1900, 1, 1,  originTime.getHour(), originTime.getMinute(), 
                            originTime.getSecond(), originTime.getMillisecond());
                } else {
                    boolean isTimeType = false;
                    if (value instanceof String) {                        
                        // A string holding a time value is treated as a time,
                        // e.g. "01:02:30:1000"
                        try{
                            // The parse result is discarded; it only tests whether the string has
                            // a time shape, so that the converted timestamp can be moved onto
                            // 1900-01-01 below.
                            TimeValue.parse((String)value, getCalendarHelper());
                            isTimeType = true;                            
                        }catch(Exception e) {
                            // not a time string
                        }                        
                    }                   
                    result = evalContext.getConverter().convert(value,
                            (DateValue)null);
                    if(isTimeType) {
                        DateValue dt = (DateValue) result;
                        result = new DateValue(1900, 1, 1, dt.getHour(), dt.getMinute(), dt.getSecond(), dt.getMillisecond());
                    }                    
                }

                // For TIMESTAMP the third argument is the number of fractional-second digits,
                // defaulting to -1 when absent or not an integer.
                int fraction = -1;
                if (args.length >= 3) {
                    fraction = IntegerConverter.toInteger(args[2], -1);
                }

                // More than nine digits cannot narrow nanoseconds, so the value is returned
                // untouched.
                if (fraction > 9) {
                    return result;
                }

                if (fraction > 3) {
                    // keep only the requested fractional digits of the nanoseconds
                    int nanos = ((DateValue) result).getTotalNanos();
                    // With fraction 5 the factor is 10^4, so 123456789 ns becomes 123450000 ns.
                    int factor = (int) Math.pow(10.0, 9 - fraction);
                    int truncated = nanos / factor * factor;
                    ((DateValue) result).setNanos(truncated);
                    return result;
                }

                if (fraction > -1) {
                    long time = ((DateValue) result).toJavaDate().getTime();
                    // With fraction 1 the factor is 10^2, so a time ending in 1234 ms is cut to
                    // 1200 ms before the offset is added and the sum is scaled to 100 ns ticks.
                    int factor = (int) Math.pow(10.0, 3 - fraction);
                    // milliseconds to ticks of 100 ns
                    return new DateValue((time / factor * factor + 62135596800000L) * 10000L);
                }

                // -1 means no fraction was given, and the converted value is kept as is.
                if (fraction == -1) {
                    return result;
                }

                // Only fractions below -1 reach this error.
                throw ErrorFactory.create(ErrorCode.SQL, "The scale value '{0}' is invalid in CAST function.",
                        Integer.valueOf(fraction));
            }
            
            if (typeCode == java.sql.Types.DECIMAL) {
                // For DECIMAL the third argument is the precision and the fourth is the scale;
                // both are -1 when absent.
                int precision = getPrecision(args);
                
                // Because an absent precision is -1, giving a scale of 0 or more without a
                // precision also fails here.
                if(scale > precision) {
                    throw ErrorFactory.create(ErrorCode.SQL, "The scale should be less than or equal to the precision.");
                }
                
                int lenBeforeDot = 0;

                if (precision > -1) {
                    String str = converter.asString(value);

                    // An empty string becomes zero before any precision or scale check runs.
                    if ((str == null) || str.equals("")) {
                        return (BigDecimal.ZERO);
                    }

                    boolean isPos = true;

                    // judge whether number is negative, which decides the start index
                    if (str.charAt(0) == '-') {
                        isPos = false;
                    }

                    int slen = str.length();
                    boolean zeroBeforeDot = true;

                    // for input like -0.0, the only digit before the dot is zero.
                    // So we need to fix this if we get a lenBeforeDot of 1.
                    for (int i = isPos ? 0 : 1; i < slen; i++) {
                        if (str.charAt(i) == '.') {
                            if (lenBeforeDot == 1 && i - 1 >= 0 && str.charAt(i - 1) == '0') {
                                lenBeforeDot = 0;
                            }
                            zeroBeforeDot = false;
                        } else if (zeroBeforeDot) {
                            lenBeforeDot++;
                        }
                    }

                    // when precision < lenBeforeDot, which is the real number before dot
                    if (precision < lenBeforeDot) {
                        // e.g. cast('1000' as numeric(3,0)) returns an exception.
                        throw ErrorFactory.create(ErrorCode.SQL, "The precision '{0}' specified in the CAST function is invalid.",
                                Integer.valueOf(precision));
                    }

                    // The converter is given the original scale, which may still be -1; the
                    // default of 0 is applied only afterwards.
                    BigDecimal num = (BigDecimal) (evalContext.getConverter().convert(str, typeCode, scale, null));

                    if (scale == -1) {
                        scale = 0; // default value
                    }
                    
                    // The digits left after the integer part must fit the scale. For "123.45" as
                    // numeric(5,2), 2 is not above 5 - 3 and passes, but numeric(4,2) fails
                    // because 2 exceeds 1.
                    if (scale > (precision - lenBeforeDot)) {
                        throw ErrorFactory.create(ErrorCode.SQL,
                                "The scale '{0}' specified in the CAST function is invalid.", Integer.valueOf(scale));
                    }
                    
                    // e.g. returns 14.4720 rather than 14.472; configurable through a property.
                    boolean shouldAppendZero = StringUtils.toBoolean(evalContext.getProperties().getProperty("AppendZeroSuffixToDecimal"), true);
                    // setScale rounds half up when digits are removed, so 14.4725 at scale 3
                    // becomes 14.473.
                    if (shouldAppendZero){                         
                        return num.setScale(scale, RoundingMode.HALF_UP);
                    }

                    // When the property is false, the converter's result is returned without
                    // rescaling.
                    return num;
                }

                // With no precision, none of the length or scale checks above apply and the
                // converter alone decides the result.
                return converter.convertString(converter.asString(value), typeCode, scale);
            }
            
            if (typeCode == java.sql.Types.BIGINT) {
                if (value instanceof Boolean) {
                    return (((Boolean)value).booleanValue() ? Long.valueOf(1) : Long.valueOf(0));
                } else {
                    String str = converter.asString(value);
                    // A string that is not a valid BigDecimal fails here with the constructor's
                    // own exception, outside the try below.
                    BigDecimal origin = new BigDecimal(str);
                    BigDecimal newOne = null;
                    
                    // if we meet a digit under 1, such as 0.9 or 0.2, then we need to round it to 0.
                    // or it will throw an exception.
                    if (origin.abs().compareTo(BigDecimal.ONE) < 0) {
                        newOne = BigDecimal.ZERO;
                    } else {
                        if (origin.compareTo(BigDecimal.ZERO) < 0) {
                            // Rounding to the integer digit count toward zero truncates: -12.7 has
                            // precision 3 and scale 1, giving two digits and CEILING, so it
                            // becomes -12.
                            MathContext mc = new MathContext((origin.precision() - origin.scale()), RoundingMode.CEILING);
                            newOne = origin.round(mc);
                        } else {
                            // 12.7 gets two digits with FLOOR and becomes 12.
                            MathContext mc = new MathContext((origin.precision() - origin.scale()), RoundingMode.FLOOR);
                            newOne = origin.round(mc);
                        }
                    }
                    
                    try {
                        // longValueExact throws when the value is outside the long range, and that
                        // is reported as a cast error.
                        long v = newOne.longValueExact();                        
                        return v;
                    } catch (Exception e) {
                        throw ConversionErrors.cannotConvert("The value '{0}' can't be cast to LONG.", str);
                    }
                }
            }
            
            if (typeCode == java.sql.Types.INTEGER) {
                if (value instanceof Boolean) {
                    return (((Boolean)value).booleanValue() ? 1 : 0);
                } else {
                    String str = converter.asString(value);
                    Double newOne;
                    
                    try {                        
                        // The text is parsed as a double, so fractional input such as "3.9" is
                        // accepted here.
                        newOne = Double.parseDouble(str);
                    } catch(Exception e) {
                        throw ConversionErrors.cannotConvert("The value '{0}' can't be cast to INTEGER.", str);
                    }
                    
                    // Values outside the int range are rejected; values inside are truncated
                    // toward zero by intValue, so 3.9 gives 3 and -3.9 gives -3.
                    if ((newOne < Integer.MIN_VALUE) || (newOne > Integer.MAX_VALUE)) {
                        throw ConversionErrors.cannotConvert("The value '{0}' can't be cast to INTEGER.", str);
                    } else {
                        int temp = newOne.intValue();
                        return temp;
                    }                    
                }
            }
            
            if (typeCode == java.sql.Types.SMALLINT) {
                if (value instanceof Boolean) {
                    short temp = (short)(((Boolean)value).booleanValue() ? 1 : 0);
                    return temp;
                } else {
                    String str = converter.asString(value);
                    Float newOne;
                    
                    try {                        
                        // A parse failure is wrapped as a SQL error instead of the cannot-convert
                        // error used for other integer types.
                        newOne = Float.parseFloat(str);                      
                    } catch (Exception e) {
                         throw ErrorFactory.wrap(e, ErrorCode.SQL);
                    }
                    
                    // The range is checked on the float; shortValue then truncates toward zero, so
                    // 12.8 gives 12.
                    if ((newOne < -32768) || (newOne > 32767)) {
                        throw ConversionErrors.cannotConvert("The value '{0}' can't be cast to SHORT", str);
                    } else {
                        short temp = newOne.shortValue();
                        return temp;
                    }                                
                }
            }
            
            if (typeCode == java.sql.Types.DOUBLE) {
                String str = converter.asString(value);

                // Only the exact lowercase texts "inf" and "-inf" are mapped to infinities; every
                // other string goes to the converter.
                if ("inf".equals(str)) {
                    return Double.POSITIVE_INFINITY;
                }

                if ("-inf".equals(str)) {
                    return Double.NEGATIVE_INFINITY;
                }

                return converter.convertString(str, typeCode, scale);
            }
            
            if (typeCode == java.sql.Types.FLOAT) {
                String str = converter.asString(value);

                // Only the exact lowercase texts "inf" and "-inf" are mapped to infinities; every
                // other string goes to the converter.
                if ("inf".equals(str)) {
                    return Float.POSITIVE_INFINITY;
                }

                if ("-inf".equals(str)) {
                    return Float.NEGATIVE_INFINITY;
                }

                return converter.convertString(str, typeCode, scale);
            }
            
            if (typeCode == java.sql.Types.VARCHAR) {

                Object temp = null;
                                                       
                if(value instanceof DateValue) {

                    DateValue dt = (DateValue)value;
                    // Date-kind values keep only the date, and time-kind values keep only the time
                    // of day; any other kind uses the converter's own string form.
                    if (1 == dt.getKind()) {
                        // a DATE kind value
                        temp = dt.format("yyyy-MM-dd");
                    } else if (2 == dt.getKind()) {
                        // a TIME kind value
                        if (dt.getMillisecond() != 0) {
                            // The fraction is shown only when milliseconds are non-zero, so
                            // 10:15:00.000 prints as 10:15:00.
                            temp = dt.format("HH:mm:ss.fff");
                        } else {
                            temp = dt.format("HH:mm:ss");
                        }
                    } 
                    else {
                        temp = converter.asString(dt);
                    }

                } else if (value instanceof byte[]) {
                    // binary values are decoded as windows-1252 strings.
                    temp = new String((byte[]) value, Charset.forName("windows-1252"));
                } else {
                    temp = converter.asString(value);
                }

                if (temp == null) {
                    return null;
                }

                // The precision, the third argument, is a maximum length here. "abcdef" cast with
                // precision 3 gives "abc", and -1 means no limit.
                int precision = getPrecision(args);

                if (precision != -1 && ((String) temp).length() > precision) {
                    return ((String) temp).substring(0, precision);
                }

                return temp;
            } 
            // 66647 is the type code of uuid
            if (typeCode == 66647) {
                String s = converter.asString(value).trim();
                // A 32-character string is split 8-4-4-4-12 and joined with dashes. A string of
                // any other length is returned trimmed but otherwise unchanged.
                if (s.length() == 32) {
                    String s1 = s.substring(0, 8);
                    String s2 = s.substring(8, 12);
                    String s3 = s.substring(12, 16);
                    String s4 = s.substring(16, 20);
                    String s5 = s.substring(20);
                    s = (new StringBuilder()).append(s1).append("-").append(s2)
                            .append("-").append(s3).append("-").append(s4)
                            .append("-").append(s5).toString();
                }
                return s;

            } else if (typeCode == java.sql.Types.VARBINARY || typeCode == java.sql.Types.BINARY) {
                // A null from the converter is returned as null rather than truncated.
                byte[] b = evalContext.getConverter().toBinary(value, null, null);
                if (b == null) {
                    return b;
                }
                int precision = getPrecision(args);
                // Longer byte arrays are cut to their first precision bytes; shorter ones are
                // returned as they are.
                if (precision != -1 && b.length > precision) {
                    byte[] b2 = new byte[precision];
                    System.arraycopy(b, (int) 0, b2, 0, b2.length);
                    return b2;
                } else {
                    return b;
                }
            } else if (typeCode == java.sql.Types.LONGVARBINARY) {
                // The type-name path already rejects longvarbinary, so this guards a code that
                // arrives by another route.
                throw ErrorFactory.create(ErrorCode.SQL, "{0} is not supported as a target type for CAST.",
                        typeCode);
            }

            if (typeCode == java.sql.Types.BOOLEAN) {
                String str = converter.asString(value);
                try {
                    // The converter's own boolean parsing is tried first.
                    Object v = converter.convertString(str,
                            typeCode, scale);
                    return v;
                } catch (Exception e) {
                    // a numeric string maps to false when zero, true otherwise
                    BigDecimal d = null;
                    try {
                        // If the text is not a boolean, it is retried as a decimal. When that also
                        // fails, the first exception is rethrown, so the error describes the
                        // boolean attempt.
                        d = (BigDecimal) converter.convertString(str,
                                java.sql.Types.DECIMAL, scale);
                    } catch (Exception e2) {
                        throw e;
                    }

                    // compareTo ignores scale, so "0.00" counts as zero and gives false, while any
                    // other number gives true.
                    if (BigDecimal.ZERO.compareTo(d) == 0) {
                        return Boolean.FALSE;
                    }
                    return Boolean.TRUE;
                }
            }

            // Target types with no branch above, such as tinyint, are converted from the value's
            // string form.
            return converter.convertString(converter.asString(value), typeCode, scale);
        } else {
            return null;
        }
    }

    @Override
    public boolean isStrict() {
        return strict;
    }

    /**
     * Reads the type, precision and scale from a call whose second to fourth arguments are
     * ParameterValue literals. It returns them as {typeCode, precision, scale} in the same layout
     * evaluate uses. Index 0 of the built array is left null, since only the type arguments are
     * read.
     */
    public static int[] resolveArgs(FunctionCall fc) throws Exception {
        ArgList<Expression> argList = fc.getArguments();
 
        Object[] args = new Object[argList.size()];

        if (argList.size() >= 2) {
            args[1] = ((ParameterValue) argList.get(1)).getValue().asString((String) null);
        }

        if (argList.size() >= 3) {
            // Non-integer precision or scale arguments fall back to -1, the same marker used for
            // an absent argument.
            args[2] = ((ParameterValue) argList.get(2)).getValue().asInteger(-1);
        }

        if (argList.size() >= 4) {
            args[3] = ((ParameterValue) argList.get(3)).getValue().asInteger(-1);
        }

        int[] info = new int[] { getTypeCode(args), getPrecision(args), getScale(args) };

        return info;
    }

    /**
     * The order of the tests matters. Names starting with "datetime" are caught before the broader
     * "date" prefix, so "datetime2" maps to datetime while "date" and any other date-prefixed name
     * map to date.
     */
    public static int getTypeCode(Object[] values) throws Exception {
        int result = -1;
        String typeStr = (String) values[1];
        typeStr = StringUtils.normalizeTypeName(typeStr);

        // Specify datatype
        String resourceType = "";


        if (typeStr.equals("varchar") || typeStr.equals("string")
                || typeStr.equals("nvarchar") || typeStr.equals("nchar")
                || typeStr.equals("char") || typeStr.equals("text")
                || typeStr.equals("ntext")) {
            resourceType = "string";
        } else if (typeStr.equals("tinyint")) {
            resourceType = "tinyint";
        } else if (typeStr.equals("short") || typeStr.equals("smallint")
                || typeStr.equals("int16")) {
            resourceType = "short";
        } else if (typeStr.equals("int") || typeStr.equals("integer")
                || typeStr.equals("int32")) {
            resourceType = "int";
        } else if (typeStr.equals("long") || typeStr.equals("bigint")
                || typeStr.equals("int64")) {
            resourceType = "long";
        } else if (typeStr.equals("real")) {
            // "real" maps to float, while "float" itself maps to double.
            resourceType = "float";
        } else if (typeStr.equals("double") || typeStr.equals("float")) {
            resourceType = "double";
        } else if (typeStr.equals("decimal") || typeStr.equals("numeric")
                || typeStr.equals("number")) {
            resourceType = "decimal";
        } else if (typeStr.equals("bool") || typeStr.equals("boolean")
                || typeStr.equals("bit")) {
            resourceType = "boolean";
        } else if (typeStr.startsWith("datetime")
                || typeStr.equals("timestamp")) {
            resourceType = "datetime";
        } else if (typeStr.startsWith("date")) {
            resourceType = "date";
        } else if (typeStr.equals("time")) {
            resourceType = "time";
        } else if (typeStr.equals("guid") || typeStr.equals("uuid")) {
            resourceType = "uuid";
        } else if (typeStr.equals("binary")) {
            resourceType = "binary";
        } else if (typeStr.equals("varbinary")) {
            resourceType = "varbinary";
        } else if (typeStr.equals("longvarbinary")) {
            throw ErrorFactory.create(ErrorCode.SQL, "{0} is not supported as a target type for CAST.",
                    typeStr);
        } else {
            throw ErrorFactory.create(ErrorCode.SQL, "Unknown datatype: {0}.", typeStr);
        }

        // The chosen resource name is turned into the numeric code that evaluate and the other
        // helpers compare against.
        result = TimeSource.typeCodeOf(resourceType);

        return result;
    }

    /**
     * Returns the integer at index 2, or -1 when there are fewer than three arguments or the value
     * is not an integer. Any other failure is wrapped as a SQL error.
     */
    public static int getPrecision(Object[] values) throws Exception {
        try {
            if (values.length < 3) {
                return -1;
            }

            Object o = values[2];
            return IntegerConverter.toInteger(o, -1);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorCode.SQL);
        }
    }

    /**
     * Resolves the type first, because the index of the scale depends on it. TIMESTAMP and TIME
     * take their fractional digits from index 2, and every other type takes the scale from index
     * 3, defaulting to -1. An unknown type name therefore fails here too, wrapped as a SQL error.
     */
    public static int getScale(Object[] values) throws Exception {
        try {
            
            int typeCode = getTypeCode(values);
            
            if ((typeCode == java.sql.Types.TIMESTAMP) || (typeCode == java.sql.Types.TIME)) {
                if (values.length >= 3) {
                    Object o = values[2];
                    return IntegerConverter.toInteger(o, -1);
                }
                return -1;
            }
            
            if (values.length < 4) {
                return -1;
            }

            Object o = values[3];
            return IntegerConverter.toInteger(o, -1);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e, ErrorCode.SQL);
        }
    }

    /**
     * Builds a time from a DateValue or TimeValue, keeping sub-second digits only up to scale. A
     * scale of -1 keeps them all and a scale below -1 is an error. With useRSBTime a DateValue
     * becomes a TimeValue; otherwise it becomes a time-kind DateValue.
     */
    private Object castTemporal(Object value, int scale, boolean useRSBTime) throws Exception{
        if (value instanceof DateValue) {

            DateValue dtm = (DateValue) value;

            if (useRSBTime) {
                if (scale == -1) {
                    return TimeValue.create(dtm.getHour(), dtm.getMinute(), dtm.getSecond(), dtm.getTotalNanos());
                } else if (scale > -1) {
                    // sub-second part taken from the 100 ns ticks
                    int factor = (int) (dtm.toTicks() % 10000000L);
                    int nanos = factor * 100;

                    if (scale <= 9) {
                        // With scale 2 the divisor is 10^7, so 123456700 ns becomes 120000000 ns;
                        // scale 9 divides by 1 and leaves the value unchanged.
                        int temp = (int) Math.pow(10.0D, (9 - scale));
                        nanos = (nanos / temp) * temp;
                    }
                    return TimeValue.create(dtm.getHour(), dtm.getMinute(), dtm.getSecond(), nanos);
                } else {
                    throw ErrorFactory.create(ErrorCode.SQL, "The scale value '{0}' is invalid in CAST function.",
                            scale);
                }
            } else {
                if (scale == -1) {
                    // The time is built from milliseconds, and the full nanoseconds are set only
                    // when they are non-zero.
                    DateValue ts = DefaultValueConverter.newTimeWithFraction(dtm.getHour(), dtm.getMinute(),
                            dtm.getSecond(), dtm.getMillisecond());
                    int nanos = dtm.getTotalNanos();
                    if (nanos != 0) {
                        ts.setNanos(nanos);
                    }
                    return ts;
                } else if (scale > -1) {
                    int nanos = dtm.getTotalNanos();
                    if (scale < 9) {
                        // With scale 4 the divisor is 10^5, so 123456789 ns becomes 123400000 ns,
                        // and the time is created with 123 ms.
                        int temp = (int) Math.pow(10.0D, 9 - scale);
                        nanos = (nanos / temp) * temp;
                    }
                    DateValue time = DefaultValueConverter.newTimeWithFraction(dtm.getHour(), dtm.getMinute(), dtm.getSecond(), nanos / 1000000);
                    // Nanoseconds are set only when a sub-millisecond part remains; in the scale 4
                    // example the 400000 ns left over triggers it.
                    if (nanos % 1000000 > 0) {
                        time.setNanos(nanos);
                    }
                    return time;
                } else {
                    throw ErrorFactory.create(ErrorCode.SQL, "The scale value '{0}' is invalid in CAST function.",
                            scale);
                }
            }
        }
    
        // A value that reaches this point is not a DateValue and is treated as a TimeValue; with
        // scale -1 it is returned unchanged.
        if (scale == -1) {
            return value;
        } else if (scale > -1) {
            TimeValue time = (TimeValue) value;
            int nanos = (int) time.getTotalNanos();

            // Scales above 9 skip the truncation and keep every digit.
            if (scale <= 9) {
                int temp = (int) Math
                        .pow(10.0D, (9 - scale));
                nanos = (nanos / temp) * temp;
            }
            return TimeValue.create(time.getHour(), time.getMinute(), time.getSecond(), nanos);
        } else {
            throw ErrorFactory.create(ErrorCode.SQL, "The scale value '{0}' is invalid in CAST function.",
                    scale);
        }
    }
    
    /**
     * Each call on the same instance returns the builder made on the first call, with validation
     * switched off before it is used.
     */
    private TimeValue.TimeValueBuilder getCalendarHelper() {
        if(calendarHelper == null) {
            calendarHelper = TimeValue.newBuilder();
            calendarHelper.validate = false;
        }
        return calendarHelper;
    }
}
