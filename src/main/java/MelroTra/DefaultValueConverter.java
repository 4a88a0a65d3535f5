/*
 * Converts values between Java objects and a set of integer type codes, in both directions.
 * convertValue sends each code to a convertToX method, which passes typed values through, narrows
 * them with a toX method, or routes strings through convertStringValue to locale-aware parsers for
 * numbers, dates, times, binary, UUIDs and LocalDateTime. formatValue and formatWithPattern turn
 * values back into text with the configured date, time and number formats. Every instance other
 * than defaultInstance comes from copy() of that static template and is then configured from
 * connection properties by a client-side or a server-side factory. All conversions read the
 * locale, patterns and flags held in fields, and the DecimalFormat and NumberFormat objects are
 * reconfigured in place on each use. Failures are raised through ErrorFactory unless the
 * replace-with-null flags turn them into null results.
 */
package MelroTra;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Clob;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * All conversion settings live in mutable fields. The constructor is private, so callers configure
 * a copy with the setters before converting.
 */
public class DefaultValueConverter implements Converter {

    /**
     * Passed by convert and convertString as the convertToUtc flag, which reaches the date-time
     * parsers as their useUtc argument.
     */
    private boolean reportsGmtTime;
    /**
     * When true, parsed timestamps are shifted with toUtc after parsing, and timestamps of kind 0
     * are shifted to UTC when formatted.
     */
    private boolean convertToGmt;
    /**
     * Custom formats handed to the date and LocalDateTime parsers. The entries TIMETICKS and
     * UNIXMILIS also select specialTimeType; see setDateFormats. May be null when no preferred
     * formats are configured.
     */
    private String[] dateFormats;
    /**
     * Custom formats used only by the TimeValue parsing chain of parseDateOrTimeValue.
     */
    private String[] timeFormats;
    /**
     * Forwarded to DateValue.parseAnyOf.
     */
    private boolean preferNetDateFormat;
    /**
     * Forwarded to TimeValue.parseWithFormats.
     */
    private boolean preferNetTimeFormat;
    /**
     * Pattern for timestamps of kind 0, and the fallback pattern for every other value in
     * formatValue.
     */
    private String dateTimeFormat;
    /**
     * Pattern for DateValue of kind 1; a null or empty value falls back to dateTimeFormat.
     */
    private String dateFormat;
    /**
     * Pattern for DateValue of kind 2 and for TimeValue; a null or empty value falls back to
     * dateTimeFormat.
     */
    private String timeFormat;
    /**
     * Locale for number parsing and date formatting. The parsers compare it with defaultLocale to
     * choose between plain Java parsing and localized parsing.
     */
    private Locale locale;
    /**
     * Reference locale. The int, long, short, byte, double and float parsers try plain Java
     * parsing only when locale equals it, and invariantDecimalString formats numbers with it. It
     * is declared before the static block, so it is already set when that block runs.
     */
    private static Locale defaultLocale = Locale.US;

    /**
     * Flag that replaces invalid values with null.
     */
    private boolean replaceInvalidValuesWithNull;
    /**
     * When true, a failed parse for type codes 91 and 93 returns null instead of throwing.
     */
    private boolean replaceInvalidDatesWithNull;
    /**
     * Together with origin, forces UTC parsing of short date-only strings in parseOffsetDateTime.
     */
    private boolean useGmtForDates;
    /**
     * Passed to parseTimeOfDay as its useTimeZone flag. fromServerProperties also writes its
     * inverse into dateTimeContext.ignoreTimeZone.
     */
    private boolean useTimeZoneForTime;
    /**
     * Forwarded to DateValue.parseAnyOf.
     */
    private boolean checkNumericDateRanges;
    /**
     * Selects the decoding in parseBinary: BASE64, BASE64URL, HEXTEXT or HEXTEXT_SPACE_SEPARATED,
     * compared without regard to case. Any other value decodes as ISO-8859-1 bytes.
     */
    private String binaryDataFormat;

    /**
     * Template configured by the static block. Both factory methods start from copy() of it rather
     * than from the private constructor.
     */
    public static DefaultValueConverter defaultInstance;

    /**
     * Whether decimals are padded with trailing zeros up to their scale.
     */
    private boolean appendZeroSuffixToDecimal = true;

    /**
     * Whether the converter works on the client or the server side.
     */
    private Origin origin;

    /**
     * When true, booleans are formatted as "1" or "0".
     */
    private Boolean booleanAsBit;
    /**
     * When true, decimal formatting does not set the minimum fraction digits.
     */
    private boolean legacyOverflow = false;

    /**
     * Used by parseDecimal with BigDecimal parsing switched on. It is rebuilt by setLocale and
     * cloned by copy(), so no two instances hold the same object.
     */
    private DecimalFormat decimalFormat;
    /**
     * Used by formatWithPattern for BigDecimal, Float and Double. Its fraction and grouping
     * settings are changed in place on each call, which is why copy() clones it.
     */
    private NumberFormat numberFormat;

    private ConversionContext context;
    /**
     * Number of fraction-second digits parseDateTime keeps for timestamps. Only the values 0 to 2
     * cut milliseconds; any other value leaves them.
     */
    private int timestampScale;
    /**
     * -1 means not yet resolved; getEmptyDateValue replaces it lazily with TimeSource.baseTicks.
     */
    private long emptyDateValue = -1L;
    /**
     * 1 for TIMETICKS, 2 for UNIXMILIS, 0 otherwise.
     */
    private int specialTimeType;
    /**
     * TimeValue parse context used when useRsbTime is set. copy() hands the same builder object to
     * the new instance.
     */
    private TimeValue.TimeValueBuilder dateTimeContext;
    /**
     * Selects which of the two strategy chains parseDateOrTimeValue runs: the TimeValue-based
     * parsers, or the DateValue-based ones that mark results as kind 2.
     */
    private boolean useRsbTime;
    /**
     * When true, numberFormat uses defaultLocale regardless of locale, so formatted numbers use
     * that locale's separators.
     */
    private boolean invariantDecimalString;

    /**
     * Rounding mode used when a decimal is reduced to a smaller scale.
     */
    private RoundingMode roundingMode = RoundingMode.HALF_EVEN;


    /**
     * Pattern for formatting LocalDateTime in formatValue; fromServerProperties replaces it from
     * the connection properties.
     */
    private String sourceLocalDateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * Builds a client-side converter. Each of the three patterns falls back to a default when its
     * property is null or empty. Both custom format lists are emptied, which also resets
     * specialTimeType to 0.
     */
    public static DefaultValueConverter fromConnectionProperties(ConnectionProperties properties) {
        // The copy keeps the template's locale and cloned number formats; the setters below
        // override the rest.
        DefaultValueConverter converter = defaultInstance.copy();
        converter.setUseGmtForDates(properties.getBoolean(ConnectionProperty.UseGMTForDates, false));
        // reportsGmtTime and convertToGmt read the same property, so one setting drives both the
        // UTC parse flag and the toUtc shift.
        converter.setReportsGmtTime(getBooleanProperty(properties, "convertdatetimetogmt", false));
        converter.setConvertToGmt(getBooleanProperty(properties, "convertdatetimetogmt", false));
        String dateTimeFormat = properties.getProperty("DateTimeStringFormat");
        if (StringUtils.isNullOrEmpty(dateTimeFormat)) {
            dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
        }
        converter.setDateTimeFormat(dateTimeFormat);
        String dateFormat = properties.getProperty("DateStringFormat");
        if (StringUtils.isNullOrEmpty(dateFormat)) {
            dateFormat = "yyyy-MM-dd";
        }
        converter.setDateFormat(dateFormat);
        String timeFormat = properties.getProperty("TimeStringFormat");
        if (StringUtils.isNullOrEmpty(timeFormat)) {
            timeFormat = "HH:mm:ss.fff";
        }
        converter.setTimeFormat(timeFormat);
        converter.setTimeFormats(new String[0]);
        converter.setDateFormats(new String[0]);
        converter.setPreferNetDateFormat(properties.getBoolean(ConnectionProperty.PreferNETDateFormat, true));
        converter.setPreferNetTimeFormat(properties.getBoolean(ConnectionProperty.PreferNETTimeFormat, true));
        converter.setOrigin(Origin.Client);
        converter.setBooleanAsBit(getBooleanProperty(properties, "BooleanAsBit", false));
        converter.setTimestampScale(3);
        converter.setUseRsbTime(properties.getBoolean(ConnectionProperty.UseRSBTime, false));
        // This runs after copy() has set the locale, because setInvariantDecimalString rebuilds
        // numberFormat from either defaultLocale or the current locale.
        converter.setInvariantDecimalString(getBooleanProperty(properties, "invariantdecimalstring", false));
        converter.setAppendZeroSuffixToDecimal(getBooleanProperty(properties, "AppendZeroSuffixToDecimal", true));
        // Any value that does not match HalfUp yields HALF_EVEN.
        converter.setRoundingMode(parseRoundingMode(properties.getProperty("DecimalRoundingMode")));
        return converter;
    }

    /**
     * Builds a server-side converter. Unlike the client factory, it reads from the properties the
     * preferred date and time format lists, both invalid-value flags, the timestamp scale and the
     * empty-date value. It also gives time parsing its own TimeValue context.
     */
    public static DefaultValueConverter fromServerProperties(ConnectionProperties properties) {
        DefaultValueConverter converter = defaultInstance.copy();
        converter.setUseGmtForDates(properties.getBoolean(ConnectionProperty.UseGMTForDates, false));
        converter.setUseTimeZoneForTime(properties.getBoolean(ConnectionProperty.UseTimeZoneForTime, true));
        converter.setConvertToGmt(getBooleanProperty(properties, "convertdatetimetogmt", false));
        converter.setReportsGmtTime(properties.getBoolean(ConnectionProperty.ReportsGMTTime, true));
        // The list may be null when neither property source has entries; setDateFormats accepts
        // that and leaves specialTimeType at 0.
        converter.setDateFormats(readPreferredDateFormats(properties));
        converter.setTimeFormats(readPreferredTimeFormats(properties));
        converter.setPreferNetDateFormat(properties.getBoolean(ConnectionProperty.PreferNETDateFormat, true));
        converter.setPreferNetTimeFormat(properties.getBoolean(ConnectionProperty.PreferNETTimeFormat, true));
        converter.setDateFormat("yyyy-MM-dd");
        String prop = properties.getString(ConnectionProperty.SourceLocalDatetimeStringFormat,
                "yyyy-MM-dd'T'HH:mm:ss.SSS");
        converter.setSourceLocalDateTimeFormat(prop);
        converter.setReplaceInvalidDatesWithNull(getBooleanProperty(properties, "replaceinvaliddateswithnull", false));
        converter.setReplaceInvalidValuesWithNull(getBooleanProperty(properties, "ReplaceInvalidValuesWithNull", false));
        converter.setOrigin(Origin.Server);
        // A missing value, or one that makes StringUtils.toInt raise a DateException, gives 3.
        converter.setTimestampScale(getIntProperty(properties, "defaulttimestampscale", 3));
        prop = properties.getProperty("EmptyDateValue");
        // The text is parsed to ticks at once. Empty or unparseable text stores -1, which
        // getEmptyDateValue resolves later.
        converter.setEmptyDateValue(StringUtils.valueOrDefault(prop, null));
        converter.setUseRsbTime(properties.getBoolean(ConnectionProperty.UseRSBTime, false));
        converter.setCheckNumericDateRanges(properties.getBoolean(ConnectionProperty.CheckNumericDateRanges, true));
        converter.setAppendZeroSuffixToDecimal(getBooleanProperty(properties, "AppendZeroSuffixToDecimal", true));
        converter.setRoundingMode(parseRoundingMode(properties.getProperty("DecimalRoundingMode")));
        converter.setDateTimeFormat(properties.getString(ConnectionProperty.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fffzzz"));

        // A fresh builder is created instead of changing the one copied from defaultInstance.
        // copy() shares that builder by reference, so setting ignoreTimeZone here does not reach
        // the template or other converters.
        TimeValue.TimeValueBuilder dateTimeContext = TimeValue.newBuilder();
        // This must follow setUseTimeZoneForTime above, since it reads the field that call sets.
        dateTimeContext.ignoreTimeZone = !converter.useTimeZoneForTime;
        converter.setDateTimeContext(dateTimeContext);

        return converter;
    }

    /**
     * Maps the DecimalRoundingMode property text to a RoundingMode. Only text matching HalfUp
     * under StringUtils.equalsText gives HALF_UP; every other value gives HALF_EVEN.
     */
    public static RoundingMode parseRoundingMode(String roundingMode) {
        if (StringUtils.equalsText(roundingMode, "HalfUp")) {
            return RoundingMode.HALF_UP;
        }
        return RoundingMode.HALF_EVEN;
    }

    /**
     * Translates the mode to the legacy integer constant taken by BigDecimal.setScale(int, int) in
     * roundDecimal. Every mode other than HALF_UP maps to ROUND_HALF_EVEN.
     */
    private int toDecimalRoundingCode(RoundingMode roundingMode) {
        if (roundingMode == RoundingMode.HALF_UP) {
            return BigDecimal.ROUND_HALF_UP;
        }

        return BigDecimal.ROUND_HALF_EVEN;
    }

    static {
        // Runs once at class load. defaultLocale is already assigned because its initializer comes
        // before this block in the source.
        defaultInstance = new DefaultValueConverter();
        defaultInstance.locale = defaultLocale;
        // These formats must exist before any call to copy(), because copy() clones both without a
        // null check.
        defaultInstance.decimalFormat = (DecimalFormat) DecimalFormat.getInstance(defaultInstance.locale);
        defaultInstance.numberFormat = NumberFormat.getInstance(defaultInstance.locale);
    }

    /**
     * Creates a date-only value. Kind 1 makes formatValue use dateFormat and makes convertToDate
     * return the value unchanged.
     */
    public static DateValue newDate(int year, int month, int day) {
        DateValue date = new DateValue(year, month, day);
        date.setKind(1);
        return date;
    }

    /**
     * Creates a time-only value on 0001-01-01; kind 2 makes formatValue use timeFormat.
     */
    public static DateValue newTimeWithFraction(int hour, int minute, int second, int millisecond) {
        DateValue date = new DateValue(1, 1, 1, hour, minute, second, millisecond);
        date.setKind(2);
        return date;
    }

    /**
     * Keeps full nanosecond precision: the constructor gets whole milliseconds and setNanos stores
     * the full fraction. For example, 12:00:00.123456789 gives millisecond 123 and nanos
     * 123456789.
     */
    public static DateValue fromLocalDateTime(LocalDateTime dateTime) {
        DateValue date = new DateValue(
                dateTime.getYear(),
                dateTime.getMonthValue(),
                dateTime.getDayOfMonth(),
                dateTime.getHour(),
                dateTime.getMinute(),
                dateTime.getSecond(),
                dateTime.getNano() / 1000000);

        date.setNanos(dateTime.getNano());
        return date;
    }

    /**
     * Sets defaults. locale, decimalFormat and numberFormat stay null here and are filled in by
     * the static block or by copy().
     */
    private DefaultValueConverter() {
        this.reportsGmtTime = false;
        this.convertToGmt = false;
        this.dateFormats = new String[]{};
        this.timeFormats = new String[]{};
        // Two defaults come from GlobalConfig.defaultProperties instead of constants.
        this.useGmtForDates = GlobalConfig.defaultProperties.getBoolean(ConnectionProperty.UseGMTForDates, false);
        this.useTimeZoneForTime = true;
        this.dateTimeContext = TimeValue.newBuilder();
        this.replaceInvalidValuesWithNull = false;
        this.dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
        this.binaryDataFormat = GlobalConfig.defaultProperties.getString(ConnectionProperty.BinaryDataFormat, "BASE64");
        this.timestampScale = 3;
        this.origin = Origin.Other;
        this.booleanAsBit = false;
        this.specialTimeType = 0;
    }

    /**
     * Creates a new converter that carries over only the fields assigned here. Others, such as
     * useGmtForDates, timestampScale, roundingMode, useRsbTime and replaceInvalidDatesWithNull,
     * start again from the constructor and field defaults, so callers set them after copying.
     */
    public DefaultValueConverter copy() {
        DefaultValueConverter result = new DefaultValueConverter();
        result.reportsGmtTime = this.reportsGmtTime;
        result.useTimeZoneForTime = this.useTimeZoneForTime;
        // The TimeValue builder and the two format arrays are shared by reference with the source,
        // not duplicated.
        result.dateTimeContext = this.dateTimeContext;
        result.convertToGmt = this.convertToGmt;
        result.dateFormats = this.dateFormats;
        result.timeFormats = this.timeFormats;
        result.locale = this.locale;
        result.replaceInvalidValuesWithNull = this.replaceInvalidValuesWithNull;
        result.dateTimeFormat = this.dateTimeFormat;
        result.binaryDataFormat = this.binaryDataFormat;
        result.origin = this.origin;
        result.booleanAsBit = this.booleanAsBit;
        result.emptyDateValue = this.emptyDateValue;
        result.specialTimeType = this.specialTimeType;
        // The format objects are cloned because formatting and parsing change their settings in
        // place.
        result.decimalFormat = (DecimalFormat) this.decimalFormat.clone();
        result.numberFormat = (NumberFormat) this.numberFormat.clone();
        result.dateFormat = this.dateFormat;
        result.timeFormat = this.timeFormat;
        return result;
    }

    public void setUseGmtForDates(boolean value) {
        this.useGmtForDates = value;
    }

    public void setUseTimeZoneForTime(boolean value) {
        this.useTimeZoneForTime = value;
    }

    public void setReportsGmtTime(boolean value) {
        this.reportsGmtTime = value;
    }

    public void setConvertToGmt(boolean value) {
        this.convertToGmt = value;
    }

    public void setUseRsbTime(boolean value) {
        this.useRsbTime = value;
    }

    public void setCheckNumericDateRanges(boolean value) {
        this.checkNumericDateRanges = value;
    }

    public void setDateTimeContext(TimeValue.TimeValueBuilder dateTimeContext) {
        this.dateTimeContext = dateTimeContext;
    }

    public void setReplaceInvalidValuesWithNull(boolean value) {
        this.replaceInvalidValuesWithNull = value;
    }

    public void setReplaceInvalidDatesWithNull(boolean value) {
        this.replaceInvalidDatesWithNull = value;
    }

    /**
     * Stores the list and derives specialTimeType from it. The first entry equal to TIMETICKS sets
     * 1 and the first equal to UNIXMILIS sets 2, and the scan stops there. A null list, or one
     * without either entry, leaves 0. For example, {"yyyy-MM-dd", "UNIXMILIS"} gives 2.
     */
    public void setDateFormats(String[] dateFormats) {
        this.dateFormats = dateFormats;

        // The value is reset first, so a new list without a marker clears the value left by an
        // earlier list.
        this.specialTimeType = 0;
        if (dateFormats != null) {
            for (int i = 0; i < dateFormats.length; i++) {
                if ("TIMETICKS".equals(dateFormats[i])) {
                    this.specialTimeType = 1;
                    return;
                }

                if ("UNIXMILIS".equals(dateFormats[i])) {
                    this.specialTimeType = 2;
                    return;
                }
            }
        }
    }

    public void setPreferNetDateFormat(boolean preferNetDateFormat) {
        this.preferNetDateFormat = preferNetDateFormat;
    }

    public void setTimeFormats(String[] timeFormats) {
        this.timeFormats = timeFormats;
    }

    public void setPreferNetTimeFormat(boolean preferNetTimeFormat) {
        this.preferNetTimeFormat = preferNetTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public void setSourceLocalDateTimeFormat(String sourceLocalDateTimeFormat) {
        this.sourceLocalDateTimeFormat = sourceLocalDateTimeFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimestampScale(int timestampScale) {
        this.timestampScale = timestampScale;
    }

    /**
     * Parses the text with pattern MMM/dd/yyyy into ticks when it is set rather than when it is
     * used; a failure stores -1.
     */
    public void setEmptyDateValue(String emptyDateValue) {
        this.emptyDateValue = parseEmptyDateMillis(emptyDateValue);
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    /**
     * Rebuilds both number formats for the new locale, which discards settings made on the old
     * ones. numberFormat keeps defaultLocale when invariantDecimalString is set.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;

        this.decimalFormat = (DecimalFormat) DecimalFormat.getInstance(this.locale);
        if (invariantDecimalString) {
            this.numberFormat = NumberFormat.getInstance(defaultLocale);
        } else {
            this.numberFormat = NumberFormat.getInstance(this.locale);
        }
    }

    public void setContext(ConversionContext value) {
        this.context = value;
    }

    public void setBooleanAsBit(Boolean booleanAsBit) {
        this.booleanAsBit = booleanAsBit;
    }

    /**
     * Rebuilds numberFormat right away, so the result depends on the locale at the time of the
     * call. setLocale applies the flag again if the locale changes later.
     */
    public void setInvariantDecimalString(boolean invariantDecimalString) {
        this.invariantDecimalString = invariantDecimalString;
        if (invariantDecimalString) {
            this.numberFormat = NumberFormat.getInstance(defaultLocale);
        } else {
            this.numberFormat = NumberFormat.getInstance(this.locale);
        }
    }

    public void setLegacyOverflow(boolean legacyOverflow) {
        this.legacyOverflow = legacyOverflow;
    }

    public void setAppendZeroSuffixToDecimal(boolean appendZeroSuffixToDecimal) {
        this.appendZeroSuffixToDecimal = appendZeroSuffixToDecimal;
    }

    public void setRoundingMode(RoundingMode roundingMode) {
        this.roundingMode = roundingMode;
    }

    /**
     * Entry point of the Converter interface; the UTC flag comes from reportsGmtTime.
     */
    @Override
    public Object convert(Object value, int targetType, int scale) throws DateException {
        return this.convertValue(value, targetType, scale, this.reportsGmtTime);
    }

    /**
     * Dispatches on the integer type code. A null value gives null for every code. A non-null
     * value goes to the matching convertToX method, so the default arguments passed there never
     * apply. Codes with no case are turned into text and handed to convertString, which returns
     * that text unchanged for unknown codes.
     */
    public Object convertValue(Object value, int targetType, int scale, boolean convertToUtc) throws DateException {
        if (value == null) {
            return null;
        }

        try {
            switch (targetType) {
                // Code 0 yields null even for non-null input.
                case 0:
                    return null;

                // The date codes get their own catch, so replaceInvalidDatesWithNull can turn a
                // failed parse into null before the general handler runs.
                case 91:
                    try {
                        return this.convertToDate(value, null);
                    } catch (Exception ex) {
                        if (this.replaceInvalidDatesWithNull) {
                            return null;
                        }
                        throw ErrorFactory.createWithCause(ErrorCode.CORE, ex, "Error parsing date value [{0}].", new Object[]{this.formatValue(value)});
                    }
                case 93:
                    try {
                        // The cast holds because convertToDateTimeWithFlag returns a DateValue for
                        // every input type it accepts, or null when a string parse is replaced
                        // with null.
                        DateValue res = (DateValue) this.convertToDateTimeWithFlag(value, null, convertToUtc);

                        // Strings are excluded because convertStringValue already applied toUtc to
                        // them when convertToGmt is set; shifting again here would move them
                        // twice.
                        if (!(value instanceof String) && this.convertToGmt && res != null) {
                            res = res.toUtc();
                        }

                        return res;
                    } catch (Exception ex) {
                        if (this.replaceInvalidDatesWithNull) {
                            return null;
                        }
                        throw ErrorFactory.createWithCause(ErrorCode.CORE, ex, "Error parsing date value [{0}].", new Object[]{this.formatValue(value)});
                    }
                case 92:
                    // Time conversion has no date-specific catch, so its failures go straight to
                    // the general handler.
                    return this.convertToTime(value, null);

                case -6:
                    return this.convertToByte(value, (byte) 0);

                // Codes 5000, 5001 and 5002 map to short, int and long, and 5003 maps to an
                // unscaled decimal.
                case 5000:
                    return this.convertToShort(value, (short) 0);

                case -5:
                    return this.convertToLong(value, 0L);

                case 5001:
                    return this.convertToInt(value, 0);

                case 5002:
                    return this.convertToLong(value, 0L);

                case 5003:
                    // convertToDecimal passes scale -1, so roundDecimal leaves the value as it is,
                    // whether the input is a string or not.
                    return this.convertToDecimal(value, new BigDecimal(0L));

                // The four binary codes share one path. Non-string input other than byte[] and
                // Byte is rejected.
                case -4:
                case -3:
                case -2:
                case 2004:
                    return this.convertToBinary(value, null);

                // The scale is passed through, so the result is rounded HALF_UP to that many
                // fraction digits when scale is positive.
                case 6:
                    return this.convertToFloatScaled(value, 0f, scale);

                case 5:
                    return this.convertToShort(value, (short) 0);

                case 2:
                case 3:
                    // Codes 2 and 3 round to scale with roundingMode; a scale of -1 keeps the
                    // value unrounded.
                    return this.convertToDecimalScaled(value, new BigDecimal(0L), scale);

                case 4:
                    return this.convertToInt(value, 0);

                case 8:
                    return this.convertToDoubleScaled(value, 0, scale);

                case 16:
                    return this.convertToBoolean(value, false);

                case 1:
                case 12:
                    return this.convertToString(value, null);

                case 66647:
                    // Accepts a UUID, its string form, or 16 raw bytes.
                    return this.convertToUuid(value);

                case 132183:
                    return this.convertToLocalDateTime(value);

                default:
                    // Unknown codes: non-strings are first rendered with formatValue, so the
                    // result is their text form.
                    String strVal;
                    if (value instanceof String) {
                        strVal = (String) value;
                    } else {
                        strVal = this.formatValue(value);
                    }

                    return this.convertString(strVal, targetType, scale);
            }
        } catch (Exception ex) {
            // Any failure becomes null when replaceInvalidValuesWithNull is set. Otherwise it is
            // rethrown through ErrorFactory.wrap with the CORE code.
            if (this.replaceInvalidValuesWithNull) {
                return null;
            }

            throw ErrorFactory.wrap(ex, ErrorCode.CORE);
        }
    }

    /**
     * String counterpart of convert, using reportsGmtTime as the UTC flag. The convertToX methods
     * call it for string input with a fixed code.
     */
    public Object convertString(String value, int targetType, int scale) throws DateException {
        return this.convertStringValue(value, targetType, scale, this.reportsGmtTime);
    }

    /**
     * Codes 12 and 1 return the text untouched, even when it is null. Otherwise null gives null,
     * and empty text gives null only when replaceInvalidValuesWithNull is set. Without that flag,
     * empty text reaches the parsers, which turn it into 0 for the integer and floating codes and
     * BigDecimal.ZERO for decimals.
     */
    private Object convertStringValue(String value, int targetType, int scale, boolean convertToUtc) throws DateException {
        if (targetType == 12 || targetType == 1) {
            return value;
        }

        if (value == null || (this.replaceInvalidValuesWithNull && "".equals(value))) {
            return null;
        }

        try {
            Object result;
            switch (targetType) {
                case 0:
                    result = null;
                    break;

                case 91:
                    try {
                        // A date-only parse forces the UTC flag off, and the result gets kind 1.
                        result = this.parseDateTime(value, false, this.dateFormats, true);
                    } catch (DateException ex) {
                        if (this.replaceInvalidDatesWithNull) {
                            return null;
                        }
                        throw ErrorFactory.createWithCause(ErrorCode.CORE, ex, "Error parsing date value [{0}].", new Object[]{value});
                    }
                    break;

                case 93:
                    try {
                        // A timestamp parse honours the caller's UTC flag, then shifts the result
                        // to UTC when convertToGmt is set.
                        result = this.parseDateTime(value, convertToUtc, this.dateFormats, false);

                        if (this.convertToGmt && result != null) {
                            result = ((DateValue) result).toUtc();
                        }
                    } catch (DateException ex) {
                        if (this.replaceInvalidDatesWithNull) {
                            return null;
                        }
                        throw ErrorFactory.createWithCause(ErrorCode.CORE, ex, "Error parsing date value [{0}].", new Object[]{value});
                    }
                    break;

                case 92:
                    // Time text goes through the chain of time parsers that useRsbTime selects.
                    result = this.parseDateOrTimeValue(value, this.timeFormats);
                    break;

                case -6:
                    result = this.parseByte(value);
                    break;

                case 5000:
                    result = this.parseShort(value, "Error parsing unsigned tiny int value [{0}].");
                    break;

                case -5:
                    result = this.parseLong(value, "Error parsing long value [{0}].");
                    break;

                case 5001:
                    result = this.parseInt(value, "Error parsing unsigned short value [{0}].");
                    break;

                case 5002:
                    result = this.parseLong(value, "Error parsing unsigned int value [{0}].");
                    break;

                case 5003:
                    // Code 5003 rounds to zero fraction digits whatever scale the caller passed.
                    // With the default HALF_EVEN, "2.5" becomes 2 and "3.5" becomes 4.
                    result = this.parseDecimal(value, 0);
                    break;

                case -4:
                case -3:
                case -2:
                case 2004:
                    // The decoding depends on binaryDataFormat, so the same text gives different
                    // bytes under BASE64 and HEXTEXT.
                    result = this.parseBinary(value);
                    break;

                case 6:
                    result = this.parseFloat(value, scale);
                    break;

                case 5:
                    result = this.parseShort(value, "Error parsing short value [{0}].");
                    break;

                case 2:
                case 3:
                    result = this.parseDecimal(value, scale);
                    break;

                case 4:
                    result = this.parseInt(value, "Error parsing int value [{0}].");
                    break;

                case 8:
                    result = this.parseDouble(value, scale);
                    break;

                case 16:
                    result = this.parseBoolean(value);
                    break;

                case 66647:
                    result = this.parseUuid(value);
                    break;

                case 132183:
                    result = this.parseLocalDateTime(value);
                    break;

                default:
                    // Unknown codes return the text itself.
                    result = value;
                    break;
            }

            return result;
        } catch (Exception ex) {
            if (this.replaceInvalidValuesWithNull) {
                return null;
            }

            throw ErrorFactory.wrap(ex, ErrorCode.CORE);
        }
    }

    /**
     * Picks a pattern by value type and hands off to formatWithPattern. DateValue of kind 1 uses
     * dateFormat; kind 2 and TimeValue use timeFormat; LocalDateTime uses
     * sourceLocalDateTimeFormat; everything else uses dateTimeFormat. An empty specific pattern
     * falls back to dateTimeFormat.
     */
    @Override
    public String formatValue(Object value) {
        String defaultPattern = this.dateTimeFormat;
        String selectedPattern;
        if (value instanceof DateValue) {
            DateValue date = (DateValue) value;
            int kind = date.getKind();
            if (kind == 1) {
                if (!StringUtils.isNullOrEmpty(this.dateFormat)) {
                    defaultPattern = this.dateFormat;
                }
                selectedPattern = defaultPattern;
            } else if (kind == 2) {
                if (!StringUtils.isNullOrEmpty(this.timeFormat)) {
                    defaultPattern = this.timeFormat;
                }
                selectedPattern = defaultPattern;
            } else {
                selectedPattern = defaultPattern;
            }
        } else if (value instanceof TimeValue) {
            if (!StringUtils.isNullOrEmpty(this.timeFormat)) {
                defaultPattern = this.timeFormat;
            }
            selectedPattern = defaultPattern;
        } else if (value instanceof LocalDateTime && !StringUtils.isNullOrEmpty(this.sourceLocalDateTimeFormat)) {
            selectedPattern = this.sourceLocalDateTimeFormat;
        } else {
            selectedPattern = defaultPattern;
        }

        return this.formatWithPattern(value, selectedPattern);
    }

    /**
     * Renders one value as text, testing the types in order so the first match wins. Null gives
     * null, and any type not handled falls back to toString().
     */
    public String formatWithPattern(Object value, String dateTimePattern) {
        if (value == null) {
            return null;
        }

        if (value instanceof BigDecimal) {
            // Values with a scale above 255 skip NumberFormat and use
            // BigDecimal.toEngineeringString instead.
            if (((BigDecimal) value).scale() > 255) {
                return ((BigDecimal) value).toEngineeringString();
            }

            NumberFormat nf = this.numberFormat;
            // These settings stay on the numberFormat field for later calls. Grouping is off, so
            // 12345.6 prints without a thousands separator.
            nf.setMaximumFractionDigits(2147483647);
            nf.setGroupingUsed(false);


            if (!this.legacyOverflow && this.appendZeroSuffixToDecimal) {
                // Pads to the value's own scale, so 1.50 (scale 2) prints as 1.50 rather than 1.5.
                nf.setMinimumFractionDigits(((BigDecimal) value).scale());
            }

            return nf.format(value);
        }

        if (value instanceof Float || value instanceof Double) {
            // Same maximum and grouping settings as for BigDecimal; under the US locale, 1234.5
            // prints as 1234.5.
            NumberFormat nf = this.numberFormat;
            nf.setMaximumFractionDigits(2147483647);
            nf.setGroupingUsed(false);
            return nf.format(value);
        }

        if (value instanceof DateValue) {
            DateValue date = (DateValue) value;

            // Only timestamps of kind 0 are shifted; kinds 1 and 2 print as stored.
            if (this.convertToGmt && date.getKind() == 0) {
                date = date.toUtc();

                // trailing zone letters are replaced by a fixed +00:00 offset
                int zoneIndex = -1;
                // Walks back over the final run of z or Z letters. zoneIndex ends at the first
                // letter of that run, or stays -1 if the pattern does not end in one. For a
                // pattern ending in fffzzz, it points at the first z.
                int i = dateTimePattern.length() - 1;
                for (; i >= 0; i--) {
                    char ch = dateTimePattern.charAt(i);
                    if (ch != 'Z' && ch != 'z') {
                        break;
                    }
                    zoneIndex = i;
                }

                String converted;
                if (zoneIndex > -1) {
                    converted = dateTimePattern.substring(0, zoneIndex);
                } else {
                    converted = dateTimePattern;
                }

                String result = date.formatWithLocale(converted, false, this.locale);
                if (zoneIndex != -1) {
                    // The value was already moved to UTC, so the appended offset always reads
                    // +00:00 rather than one produced by the pattern.
                    return result + "+00:00";
                }

                return result;
            }

            return date.formatWithLocale(dateTimePattern, false, this.locale);
        }

        if (value instanceof TimeValue) {
            return value.toString();
        }

        if (value instanceof LocalDateTime) {
            return LocalDateTimeParser.format((LocalDateTime) value, dateTimePattern, this.locale);
        }

        if (value instanceof Clob) {
            // Reads the whole character stream into one string in 255-character chunks. The reader
            // is closed in finally whether or not the read succeeds.
            Clob clob = (Clob) value;
            StringBuffer sb = new StringBuffer();
            char[] chunk = new char[255];
            Reader reader = null;
            int size;

            try {
                // If the read throws, the exception is dropped and control continues to the later
                // checks, ending in value.toString().
                reader = clob.getCharacterStream();
                while ((size = reader.read(chunk)) != -1) {
                    sb.append(chunk, 0, size);
                }

                return sb.toString();
            } catch (Exception e) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        // booleanAsBit gives 1 or 0; without it, Booleans reach toString() and print true or
        // false.
        if (value instanceof Boolean && this.booleanAsBit) {
            return (Boolean) value ? "1" : "0";
        }

        if (value instanceof byte[]) {
            return StringUtils.encodeBytes((byte[]) ((byte[]) value));
        }

        return value.toString();
    }

    /**
     * Parses text as a date with any time part dropped. It first tries the text as cut by
     * trimDateString. If that is shorter than 6 characters or fails to parse, it retries with the
     * full text. Null or empty input gives null, and any failure is reported with the original
     * text.
     */
    public DateValue parseDate(String value) throws DateException {
        if (!StringUtils.isNullOrEmpty(value)) {
            try {
                DateValue result;
                try {
                    String trimmed = trimDateString(value);
                    // Guards against over-trimming: "Jan 5 2020" trims to "Jan", which is too
                    // short, so the throw sends control to the full-text parse.
                    if (trimmed.length() < 6) {
                        throw ErrorFactory.create(ErrorCode.CORE, "Trimmed date is invalid, try parsing without being trimmed in the catch block");
                    }

                    result = this.parseDateTime(trimmed, false, this.dateFormats, true);
                } catch (Exception ex) {
                    result = this.parseDateTime(value, false, this.dateFormats, true);
                }

                // The result is rebuilt from year, month and day, so any time of day is discarded.
                DateValue res = new DateValue(result.getYear(), result.getMonth(), result.getDayOfMonth());
                return res;
            } catch (Exception e) {
                throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error convert \'{0}\' value to Date. Details: {1}", new Object[]{value, StringUtils.errorDetails(e)});
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the default when StringUtils.toBoolean raises a DateException.
     */
    private static boolean getBooleanProperty(PropertySource properties, String propName, boolean defaultValue) {
        try {
            return StringUtils.toBoolean(properties.getProperty(propName), defaultValue);
        } catch (DateException ex) {
            return defaultValue;
        }
    }

    /**
     * Merges the raw PreferredDateFormats property text with the typed array property into one
     * string. A ';' is added between parts unless the text already ends with one, and the result
     * is split on ';'. Raw "a;b" plus array {"c"} gives {"a", "b", "c"}. With nothing from either
     * source, it returns null.
     */
    private static String[] readPreferredDateFormats(ConnectionProperties connectionProperties) {
        String[] array = connectionProperties.getStringArray(ConnectionProperty.PreferredDateFormats, new String[0]);
        String str = connectionProperties.getProperty("PreferredDateFormats");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str == null ? "" : str);

        for (String f : array) {
            if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) != ';') {
                stringBuilder.append(";");
            }

            stringBuilder.append(f);
        }

        return stringBuilder.length() == 0 ? null : StringUtils.split(stringBuilder.toString(), ";");
    }

    /**
     * Same merge as readPreferredDateFormats, for PreferredTimeFormats.
     */
    private static String[] readPreferredTimeFormats(ConnectionProperties connectionProperties) {
        String[] array = connectionProperties.getStringArray(ConnectionProperty.PreferredTimeFormats, new String[0]);
        String str = connectionProperties.getProperty("PreferredTimeFormats");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str == null ? "" : str);

        for (String f : array) {
            if (stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) != ';') {
                stringBuilder.append(";");
            }

            stringBuilder.append(f);
        }

        return stringBuilder.length() == 0 ? null : StringUtils.split(stringBuilder.toString(), ";");
    }

    /**
     * Returns the default when StringUtils.toInt raises a DateException.
     */
    private static int getIntProperty(PropertySource properties, String propName, int defaultValue) {
        try {
            return StringUtils.toInt(properties.getProperty(propName), defaultValue);
        } catch (DateException ex) {
            return defaultValue;
        }
    }

    /**
     * Cuts the time part off a date string, at a 'T' or at the space before an hh:mm:ss time.
     */
    private static String trimDateString(String str) {
        // Trimming comes first, so trailing blanks do not count as the separator.
        str = str.trim();
        int length = str.length();
        int hours_colon = 0;
        int supressed_index = -1;
        int index = length - 1;

        // Scans right to left. A 'T' stops the scan at once. Colons are counted, and a space stops
        // the scan only when exactly two colons lie to its right, which is the space before an
        // hh:mm:ss time. Other spaces are remembered, ending with the leftmost one.
        for (; index >= 0; index--) {
            char ch = str.charAt(index);
            if (ch == 'T') {
                break;
            }

            if (ch == ':') {
                hours_colon++;
            } else if (Character.isSpaceChar(ch)) {
                if (hours_colon == 2) {
                    break;
                }

                supressed_index = index;
            }
        }

        // When there is no T and no space before an hh:mm:ss time, the cut goes at the leftmost
        // space instead, so "Jan 5 2020" becomes "Jan".
        if (index == -1 && supressed_index != -1) {
            index = supressed_index;
        }

        // An index of 0 (a leading T) or -1 keeps the whole string. "2020-01-05 10:20:30" cuts at
        // the space to "2020-01-05", and "2020-01-05T10:20" cuts at the T.
        if (index > 0) {
            return str.substring(0, index);
        }

        return str;
    }

    /**
     * With a locale other than defaultLocale, this goes straight to the localized parser. With
     * defaultLocale, it tries Integer.parseInt and falls back to the localized parser for text
     * that Integer.parseInt rejects. Null or empty text gives 0.
     */
    private int parseInt(String value, String error) throws DateException {
        if (value != null && !value.equals("")) {
            try {
                if (!this.locale.equals(defaultLocale)) {
                    return StringUtils.toIntLocalized(value, 0, this.locale);
                }

                try {
                    return Integer.parseInt(value);
                } catch (Exception e) {
                    return StringUtils.toIntLocalized(value, 0, this.locale);
                }
            } catch (DateException ex) {
                // The words true and false, in any case, are accepted only after numeric parsing
                // has failed with a DateException.
                if (StringUtils.equalsIgnoreCase(value, "true")) {
                    return 1;
                }

                if (StringUtils.equalsIgnoreCase(value, "false")) {
                    return 0;
                }

                throw ex;
            }
        } else {
            return 0;
        }
    }

    /**
     * Parses a long in up to three stages. With defaultLocale, it tries Long.parseLong and then
     * BigInteger. For every locale, it then tries the locale's NumberFormat. Finally it accepts
     * the words true and false. Null or empty text gives 0.
     */
    private long parseLong(String value, String error) throws DateException {
        if (value != null && !value.equals("")) {
            if (this.locale.equals(defaultLocale)) {
                try {
                    return Long.parseLong(value);
                } catch (Exception e) {
                    try {
                        // Reached when Long.parseLong rejects the text. A failure here is ignored,
                        // and the locale parse below is tried.
                        return (new BigInteger(value)).longValue();
                    } catch (Exception ignored) {
                    }
                }
            }

            try {
                String val2 = value;
                // E+ is rewritten to E, so exponent text like 1E+3 is read as 1E3.
                if (value.contains("E+")) {
                    val2 = val2.replace("E+", "E");
                }

                // A fresh NumberFormat for locale is used here, not the numberFormat field.
                Number number = NumberFormat.getInstance(this.locale).parse(val2);
                if (number instanceof Long) {
                    return number.longValue();
                }

                // A Double result is accepted only when it has no fraction. "12.5" falls through
                // to the word checks and then to the error.
                if (number instanceof Double && number.doubleValue() % 1.0D == 0.0D) {
                    return number.longValue();
                }
            } catch (Exception ignored) {
            }

            if (StringUtils.equalsIgnoreCase(value, "true")) {
                return 1L;
            } else if (StringUtils.equalsIgnoreCase(value, "false")) {
                return 0L;
            } else {
                throw ErrorFactory.createFormatted(ErrorCode.CORE, error, new Object[]{value});
            }
        } else {
            return 0L;
        }
    }

    private boolean parseBoolean(String value) throws DateException {
        return StringUtils.toBoolean(value, false);
    }

    /**
     * Parses the whole text as a BigDecimal with the locale's decimal format, then rounds it with
     * roundDecimal. Null, empty or blank text gives BigDecimal.ZERO, and NaN in any case gives
     * null. Text not consumed to its last character is rejected.
     */
    private BigDecimal parseDecimal(String value, int scale) throws DateException {
        if (value != null) {
            value = value.trim();
        }

        if (value != null && !value.equals("")) {
            if (value.equalsIgnoreCase("NaN")) {
                return null;
            }

            // Upper-casing turns a lower-case exponent such as 1e3 into 1E3.
            value = value.toUpperCase();
            DecimalFormat nf = this.decimalFormat;
            nf.setMaximumFractionDigits(2147483647);
            // These settings persist on the decimalFormat field. BigDecimal mode keeps every digit
            // instead of going through double.
            nf.setParseBigDecimal(true);
            ParsePosition position = new ParsePosition(0);

            BigDecimal result;
            try {
                result = (BigDecimal) nf.parse(value, position);
                // If parsing stopped early, the parse is retried once with E+ replaced by E, so
                // 1.5E+3 is read in full on the second pass.
                if (position.getIndex() != value.length()) {
                    value = value.replace("E+", "E");
                    position = new ParsePosition(0);
                    result = (BigDecimal) nf.parse(value, position);
                }
            } catch (Exception ex) {
                if (StringUtils.equalsIgnoreCase(value, "true")) {
                    result = new BigDecimal(1L);
                } else {
                    if (!StringUtils.equalsIgnoreCase(value, "false")) {
                        throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing decimal value [{0}].", new Object[]{value});
                    }

                    result = new BigDecimal(0L);
                }
            }

            // Both passes must reach the end of the text: "12abc" stops at index 2 and is
            // rejected.
            if (position.getIndex() != value.length()) {
                throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing decimal value [{0}].", new Object[]{value});
            }

            return this.roundDecimal(scale, result);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Parses through StringUtils, plain or localized depending on whether locale equals
     * defaultLocale. The result is rounded HALF_UP to scale when scale is positive. After a
     * DateException, the words true and false map to 1 and 0. Null or empty text gives 0.
     */
    private double parseDouble(String value, int scale) throws DateException {
        if (value != null && !value.equals("")) {
            try {
                Double result1;
                if (this.locale.equals(defaultLocale)) {
                    result1 = StringUtils.toDouble(value.toString(), 0.0D);
                } else {
                    result1 = StringUtils.toDoubleLocalized(value.toString(), 0.0D, this.locale);
                }

                return roundDouble(scale, result1);
            } catch (DateException ex) {
                if (StringUtils.equalsIgnoreCase(value, "true")) {
                    return 1.0D;
                } else if (StringUtils.equalsIgnoreCase(value, "false")) {
                    return 0.0D;
                } else {
                    throw ex;
                }
            }
        } else {
            return 0.0D;
        }
    }

    /**
     * Float counterpart of parseDouble. Rounding goes through Float.toString, so 2.345f with scale
     * 2 becomes 2.35, and roundingMode does not apply.
     */
    private float parseFloat(String value, int scale) throws DateException {
        if (value != null && !value.equals("")) {
            try {
                Float result;
                if (this.locale.equals(defaultLocale)) {
                    result = StringUtils.toFloat(value.toString(), 0.0F);
                } else {
                    result = StringUtils.toFloatLocalized(value.toString(), 0.0F, this.locale);
                }

                if (scale > 0 && !result.isInfinite() && !result.isNaN()) {
                    return (new BigDecimal(Float.toString(result))).setScale(scale, RoundingMode.HALF_UP).floatValue();
                } else {
                    return result;
                }
            } catch (DateException ex) {
                if (StringUtils.equalsIgnoreCase(value, "true")) {
                    return 1.0F;
                } else if (StringUtils.equalsIgnoreCase(value, "false")) {
                    return 0.0F;
                } else {
                    throw ex;
                }
            }
        } else {
            return 0.0F;
        }
    }

    /**
     * Short counterpart of parseInt, with the same locale order and the same true/false fallback.
     */
    private short parseShort(String value, String error) throws DateException {
        if (value != null && !value.equals("")) {
            try {
                if (!this.locale.equals(defaultLocale)) {
                    return StringUtils.toShortLocalized(value.toString(), (short) 0, this.locale);
                }

                try {
                    return Short.parseShort(value);
                } catch (Exception e) {
                    return StringUtils.toShortLocalized(value.toString(), (short) 0, this.locale);
                }
            } catch (DateException ex) {
                if (StringUtils.equalsIgnoreCase(value, "true")) {
                    return 1;
                }

                if (StringUtils.equalsIgnoreCase(value, "false")) {
                    return 0;
                }

                throw ex;
            }
        } else {
            return 0;
        }
    }

    /**
     * With defaultLocale, Byte.parseByte is tried first. Any failure, or any other locale, goes to
     * the localized parser.
     */
    private byte parseByte(String value) throws DateException {
        if (value != null && !value.equals("")) {
            if (this.locale.equals(defaultLocale)) {
                try {
                    return Byte.parseByte(value);
                } catch (Exception e) {
                    return StringUtils.toByteLocalized(value.toString(), (byte) 0, this.locale);
                }
            }

            return StringUtils.toByteLocalized(value.toString(), (byte) 0, this.locale);
        } else {
            return 0;
        }
    }

    /**
     * Central date-time text parser, used by codes 91 and 93 and by parseDate. It tries
     * parseOffsetDateTime with the given formats and, on any exception, the generic DateParser. It
     * then sets the kind (1 for date-only, 0 otherwise) and, for timestamps, applies
     * timestampScale. Null or empty text gives null.
     */
    private DateValue parseDateTime(String value, boolean useUtc, String[] customDateFormats, boolean onlyDate) throws DateException {
        if (value != null && !value.equals("")) {
            DateValue result;
            try {
                result = this.parseOffsetDateTime(value.toString(), useUtc, customDateFormats, onlyDate);
            } catch (Exception e) {
                // A failure in this fallback propagates to the caller as the parse error.
                DateParser parser = DateParser.parse(value.toString());
                result = new DateValue(parser.getValue());
            }

            if (onlyDate) {
                result.setKind(1);
            } else {
                result.setKind(0);
            }

            // drop the millisecond digits beyond the timestamp scale
            if (!onlyDate && this.timestampScale > -1 && this.timestampScale < 3) {
                // precision is 10 to the power (3 - scale). With timestampScale 1 it is 100, and
                // millisecond 456 gets -56 added, leaving 400. With scale 0, every millisecond is
                // removed.
                double precision = Math.pow(10.0D, (double) (3 - this.timestampScale));
                double toAdd = 0.0D - (double) result.getMillisecond() % precision;
                int millisToAdd = (int) toAdd;
                result.addMilliseconds(millisToAdd);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Tries strategies in a fixed order and keeps the first one that yields a value. Each
     * strategy's exceptions are swallowed so the next one runs, and a single error is raised only
     * when all of them fail. Null or empty text gives null.
     */
    private Object parseDateOrTimeValue(String value, String[] timeFormats) throws DateException {
        if (value != null && !value.equals("")) {
            Object result;
            // This chain tries numeric ticks (only when dateFormats held TIMETICKS or UNIXMILIS),
            // then TimeValue.parse with dateTimeContext, then an ISO 8601 duration, then the
            // custom time formats.
            if (this.useRsbTime) {
                result = null;
                if (this.specialTimeType != 0) {
                    try {
                        result = parseTimeValueTicks(value, this.specialTimeType);
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    try {
                        result = TimeValue.parse(value, this.dateTimeContext);
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    try {
                        result = parseDurationTime(value);
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    try {
                        result = this.parseTimeValue(value.toString(), timeFormats);
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing date value [{0}].", new Object[]{value});
                } else {
                    return result;
                }
            } else {
                // This chain tries numeric ticks, then a clock time such as 10:20:30 PM, then an
                // ISO duration. The clock time and duration are placed on the date from
                // getEmptyDateValue, and the result is marked kind 2.
                result = null;
                if (this.specialTimeType != 0) {
                    try {
                        // parseTimeTicks returns null for non-numeric text, so the next strategy
                        // runs without an exception.
                        result = parseTimeTicks(value, this.getEmptyDateValue(), this.specialTimeType);
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    try {
                        result = parseTimeOfDay(value, this.getEmptyDateValue(), this.useTimeZoneForTime);
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    try {
                        result = parseDuration(value, this.getEmptyDateValue());
                    } catch (Exception e) {
                    }
                }

                if (result == null) {
                    throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing date value [{0}].", new Object[]{value});
                } else {
                    // Every strategy in this chain returns a DateValue, so the cast holds.
                    DateValue timeOfDay = (DateValue) result;
                    timeOfDay.setKind(2);
                    return timeOfDay;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Decodes text according to binaryDataFormat. For an unrecognised format, each character
     * becomes one ISO-8859-1 byte, so "AB" gives {65, 66}.
     */
    private byte[] parseBinary(String value) throws DateException {
        if (value == null) {
            return null;
        } else if (StringUtils.equalsIgnoreCase("BASE64", this.binaryDataFormat)) {
            return StringUtils.decodeBase64(value);
        } else if (StringUtils.equalsIgnoreCase("BASE64URL", this.binaryDataFormat)) {
            return StringUtils.decodeBase64Url(value);
        } else if (StringUtils.equalsIgnoreCase("HEXTEXT", this.binaryDataFormat)) {
            return StringUtils.fromHex(value, false);
        } else if (StringUtils.equalsIgnoreCase("HEXTEXT_SPACE_SEPARATED", this.binaryDataFormat)) {
            return StringUtils.fromHex(value, true);
        } else {
            return StringUtils.toBytes(value, "ISO-8859-1");
        }
    }

    /**
     * UUID.fromString rejects text not in the hyphenated form with an IllegalArgumentException.
     * convertValue's handler turns that into null or a wrapped error.
     */
    public UUID parseUuid(String value) throws Exception {
        return UUID.fromString(value);
    }

    /**
     * The date format list, not the time list, supplies the candidate patterns.
     */
    public LocalDateTime parseLocalDateTime(String value) throws Exception {
        return LocalDateTimeParser.parse(
                value,
                this.dateFormats,
                this.locale);
    }

    /**
     * Tries DateValue.parseAnyOf with the custom formats. It falls back to
     * DateValue.parseWithLocale when that throws or returns null, and errors from the fallback
     * reach the caller.
     */
    private DateValue parseOffsetDateTime(String value, boolean useUtc, String[] customDateFormats, boolean onlyDate) throws DateException {
        DateValue result = null;
        // short values without a time part are read as UTC dates
        if (!onlyDate && this.useGmtForDates
                && (this.origin == Origin.Client || this.origin == Origin.Other)
                && !StringUtils.isNullOrEmpty(value)
                && value.length() <= 10
                && value.indexOf(':') == -1) {
            // For example, with useGmtForDates on a client converter, "2020-01-05" (10 characters,
            // no colon) is parsed as UTC, while "2020-01-05 10:00" keeps the caller's flag. Server
            // converters never take this branch.
            useUtc = true;
        }

        try {
            result = DateValue.parseAnyOf(value,
                    customDateFormats,
                    useUtc,
                    this.preferNetDateFormat,
                    true,
                    this.locale,
                    onlyDate,
                    this.checkNumericDateRanges);
        } catch (Exception e) {
        }

        if (result == null) {
            result = DateValue.parseWithLocale(value, useUtc, this.locale);
        }

        return result;
    }

    /**
     * Time counterpart of parseOffsetDateTime: the custom formats come first, then
     * TimeValue.parseLocalized, whose errors propagate.
     */
    private TimeValue parseTimeValue(String value, String[] customTimeFormats) throws DateException {
        TimeValue result = null;

        try {
            result = TimeValue.parseWithFormats(value,
                    customTimeFormats,
                    this.preferNetTimeFormat,
                    true,
                    this.locale);
        } catch (Exception e) {
        }

        if (result == null) {
            result = TimeValue.parseLocalized(value, this.locale);
        }

        return result;
    }

    /**
     * Resolves the empty-date base lazily. A negative stored value is replaced by
     * TimeSource.baseTicks and cached, so later calls return the same number.
     */
    public long getEmptyDateValue() {
        if (this.emptyDateValue < 0L) {
            this.emptyDateValue = TimeSource.baseTicks;
        }

        return this.emptyDateValue;
    }

    /**
     * Null, empty and unparseable text all give -1, the unresolved marker.
     */
    private static long parseEmptyDateMillis(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return -1L;
        } else {
            try {
                return DateValue.parse(value, "MMM/dd/yyyy").toTicks();
            } catch (DateException ex) {
                return -1L;
            }
        }
    }

    /**
     * Parses a time of day like "[d.]hh:mm[:ss[.fff]] [am|pm|z|+hh:mm]" into ticks added to the given empty date.
     */
    public static DateValue parseTimeOfDay(String value, long emptyDate, boolean useTimeZone) throws DateException {
        // Empty text yields the empty date itself, with no time added.
        if (StringUtils.isNullOrEmpty(value)) {
            return new DateValue(emptyDate);
        }

        int length = value.length();
        // A colon is required, so "1020" fails here.
        int colon_index = value.indexOf(':');
        if (colon_index == -1) {
            throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing date value [{0}].", new Object[]{value});
        }

        // decimal_index is a cursor that ends just past the last time digit; it starts after the
        // first colon.
        int decimal_index = colon_index + 1;
        // a dot before the first colon separates the days from the hours
        int comma_index = value.indexOf('.');
        // A dot after the first colon marks a fraction of a second, not a day separator, so it is
        // ignored here.
        if (comma_index > colon_index) {
            comma_index = -1;
        }

        // hours_colon is the second colon, which ends the minutes.
        int hours_colon = value.indexOf(':', decimal_index);
        if (hours_colon > -1) {
            decimal_index = hours_colon + 1;
        }

        int milliseconds_comma = -1;
        int separator_index = -1;
        // Walks over digits and dots, stopping at a space or any other non-digit; the last dot
        // seen marks the seconds fraction.
        for (; decimal_index < length; decimal_index++) {
            char sign_char = value.charAt(decimal_index);
            if (sign_char == '.') {
                milliseconds_comma = decimal_index;
            } else if (sign_char == ' ' || sign_char < '0' || sign_char > '9') {
                break;
            }
        }

        // With no fraction, the end of the digit run closes the last field: the minutes when there
        // was one colon, the seconds when there were two. For "10:20", hours_colon becomes 5 and
        // the minutes are "20"; for "10:20:30", milliseconds_comma becomes 8 and the seconds are
        // "30".
        if (milliseconds_comma == -1) {
            if (hours_colon == -1) {
                hours_colon = decimal_index;
            } else {
                milliseconds_comma = decimal_index;
            }
        } else {
            // With a fraction, the end of the run closes the fraction digits.
            separator_index = decimal_index;
        }

        while (decimal_index < length && value.charAt(decimal_index) == ' ') {
            decimal_index++;
        }

        // 43 and 45 are the char codes of '+' and '-'. The sign only affects the offset.
        int sign = 43;
        if (decimal_index < length) {
            if (value.charAt(decimal_index) == '-') {
                sign = 45;
                decimal_index++;
            } else if (value.charAt(decimal_index) == '+') {
                decimal_index++;
            }
        }

        // Whatever follows the time and sign, such as PM, Z or 05:30, is kept as the suffix.
        String hhMM;
        if (decimal_index < length) {
            hhMM = value.substring(decimal_index, length);
        } else {
            hhMM = null;
        }

        int timeStartIndex = 0;
        // A T before the first colon marks where the time starts, so a leading date such as
        // 2020-01-05T is skipped.
        int timeSeparatorIndex = value.indexOf('T');
        if (timeSeparatorIndex > 0 && timeSeparatorIndex < colon_index) {
            timeStartIndex = timeSeparatorIndex + 1;
        }

        String minute = null;
        String second = null;
        String ms = null;
        String days = null;
        // Days, if present, sit between the start and the dot: "1.02:03" gives days 1 and hour 02.
        if (comma_index > 0) {
            days = value.substring(timeStartIndex, comma_index);
            timeStartIndex = comma_index + 1;
        }

        String hour_2digits = value.substring(timeStartIndex, colon_index);
        // A date prefix before a space is dropped, so "Jan 5 10:20" keeps hour "10".
        int lastSpace = hour_2digits.lastIndexOf(" ");
        if (lastSpace > -1) {
            hour_2digits = hour_2digits.substring(lastSpace + 1);
        }

        timeStartIndex = colon_index + 1;
        if (hours_colon > 0) {
            minute = value.substring(timeStartIndex, hours_colon);
            timeStartIndex = hours_colon + 1;
        }

        if (milliseconds_comma > 0) {
            second = value.substring(timeStartIndex, milliseconds_comma);
            timeStartIndex = milliseconds_comma + 1;
        }

        // The fraction is cut or padded to three digits: ".5" gives 500 and ".1234" gives 123.
        if (separator_index > 0) {
            String fraction = value.substring(timeStartIndex, separator_index);
            char[] chars = new char[3];

            for (int i = 0; i < 3; i++) {
                if (i < fraction.length()) {
                    chars[i] = fraction.charAt(i);
                } else {
                    chars[i] = '0';
                }
            }

            ms = String.valueOf(chars);
        }

        // Example: "1.02:03:04.5 -05:30" yields days 1, hour 02, minute 03, second 04, fraction
        // 500, and suffix 05:30 with a '-' sign. The result is 02:03:04.500 one day after
        // emptyDate, with an offset of -5 hours -30 minutes.
        try {
            int dayCount = days == null ? 0 : Integer.parseInt(days);
            // Days fold into hours here and back out below. The tick sum uses hours % 24 and
            // addDays adds hours / 24, so 26 hours gives 02:00 one day later.
            int hours = Integer.parseInt(hour_2digits) + dayCount * 24;
            int minutes = minute == null ? 0 : Integer.parseInt(minute);
            int seconds = second == null ? 0 : Integer.parseInt(second);
            int milliseconds = ms == null ? 0 : Integer.parseInt(ms);
            // The sum counts 10,000 ticks per millisecond and 10,000,000 per second, on top of
            // emptyDate.
            long result = hours % 24 * 10000000L * 3600L + minutes * 10000000L * 60L + seconds * 10000000L
                    + milliseconds * 10000L + emptyDate;
            DateValue date = new DateValue(result, false, true);
            date.addDays(hours / 24);
            // The suffix is read only when useTimeZone is true. PM adds 12 hours, AM changes
            // nothing, and anything else is read as an offset.
            if (useTimeZone && !StringUtils.isNullOrEmpty(hhMM)) {
                if (StringUtils.equalsIgnoreCase("pm", hhMM)) {
                    date.addHours(12);
                } else if (!StringUtils.equalsIgnoreCase("am", hhMM)) {
                    if (StringUtils.equalsIgnoreCase("z", hhMM)) {
                        // Z means a zero offset.
                        hhMM = "0000";
                    }

                    String offset = StringUtils.replace(hhMM, ":", "");
                    // After colons are removed, the offset may have at most four characters.
                    // Shorter offsets are right-padded with zeros before being split into hours
                    // and minutes, so "05" becomes "0500".
                    if (offset.length() > 4) {
                        throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing date value [{0}].", new Object[]{value});
                    }

                    char[] chars = new char[4];

                    for (int i = 0; i < 4; i++) {
                        if (i < offset.length()) {
                            chars[i] = offset.charAt(i);
                        } else {
                            chars[i] = '0';
                        }
                    }

                    String padded = String.valueOf(chars);
                    int offsetHours = Integer.parseInt(padded.substring(0, 2));
                    int offsetMinutes = Integer.parseInt(padded.substring(2, 4));
                    // A minus sign negates both parts: "-05:30" gives -5 and -30.
                    if (sign == 45) {
                        offsetHours = -offsetHours;
                        offsetMinutes = -offsetMinutes;
                    }

                    date = date.withTimeOffset(offsetHours, offsetMinutes, 0);
                }
            }

            return date;
        } catch (Exception ex) {
            // A bad number in any field, such as non-digit hours, surfaces as one parse error with
            // the cause attached.
            throw ErrorFactory.createWithCause(ErrorCode.CORE, ex, "Error parsing date value [{0}].", new Object[]{value});
        }
    }

    /**
     * Reads the text as a whole number; non-numeric text gives null. Type 1 treats it as ticks
     * added to 0001-01-01 midnight, at 10,000 per millisecond, so 36000000000 gives 01:00. Type 2
     * treats it as Unix milliseconds.
     */
    private static DateValue parseTimeTicks(String value, long emptyDate, int type) throws DateException {
        long ticks;
        try {
            ticks = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            return null;
        }

        if (1 == type) {
            DateValue timeOfDay = new DateValue(1, 1, 1, 0, 0, 0);
            timeOfDay.addMillis(ticks / 10000L);
            return timeOfDay;
        } else if (2 == type) {
            return DateValue.fromUnixMillis(ticks, true);
        } else {
            return null;
        }
    }

    /**
     * TimeValue form of parseTimeTicks. For type 1, the tick count becomes milliseconds and is
     * split into fields: 900610000 ticks are 90061 ms, giving 0 h 1 min 30 s 61 ms. Type 2 goes
     * through java.sql.Time.
     */
    private static TimeValue parseTimeValueTicks(String value, int type) throws DateException {
        long ticks;
        try {
            ticks = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            return null;
        }

        if (1 == type) {
            long milisecs = ticks / 10000L;
            return TimeValue.of((int) (milisecs / 1000L / 60L / 60L), (int) (milisecs / 1000L % 3600L / 60L), (int) (milisecs / 1000L % 3600L % 60L), (int) (milisecs % 1000L));
        } else if (2 == type) {
            Time date = new Time(ticks);
            return TimeValue.fromTime(date);
        } else {
            return null;
        }
    }

    /**
     * Builds a time on emptyDate from the hour, minute, second and millisecond fields of an ISO
     * 8601 duration. Hours of 24 or more roll into days, so PT25H30M gives 01:30 one day later.
     */
    private static DateValue parseDuration(String value, long emptyDate) throws DateException {
        int[] parsed = parseIsoDuration(value);
        int hours = parsed[4];
        int minutes = parsed[5];
        int seconds = parsed[6];
        int milliseconds = parsed[7];
        long result = hours % 24 * 10000000L * 3600L + minutes * 10000000L * 60L + seconds * 10000000L
                + milliseconds * 10000L + emptyDate;

        DateValue date = new DateValue(result, false, true);
        date.addDays(hours / 24);
        return date;
    }

    /**
     * Reads the same fields as parseDuration but returns them as a TimeValue, with the hours
     * passed as they are.
     */
    private static TimeValue parseDurationTime(String value) throws DateException {
        int[] parsed = parseIsoDuration(value);
        int hours = parsed[4];
        int minutes = parsed[5];
        int seconds = parsed[6];
        int milliseconds = parsed[7];
        return TimeValue.of(hours, minutes, seconds, milliseconds);
    }

    /**
     * Empty text gives the JVM default locale.
     */
    public static Locale parseLocaleOrDefault(String locale) throws DateException {
        return parseLocale(locale, Locale.getDefault());
    }

    /**
     * Empty text gives Locale.US.
     */
    public static Locale parseLocaleOrUs(String locale) throws DateException {
        return parseLocale(locale, Locale.US);
    }

    /**
     * Resolves a culture name. Current means the JVM default. Otherwise, dashes become underscores
     * and the text is matched without regard to case against Locale.toString() of every available
     * locale, so "en-us" finds en_US. An unknown name raises an error. Empty text returns the
     * defaultLocale parameter, which here shadows the static field of the same name.
     */
    private static Locale parseLocale(String str, Locale defaultLocale) throws DateException {
        if (!StringUtils.isNullOrEmpty(str)) {
            if (str.equalsIgnoreCase("Current")) {
                return Locale.getDefault();
            } else {
                str = str.replace("-", "_");
                Locale[] availableLocales = Locale.getAvailableLocales();
                int i = 0;

                for (int len = availableLocales.length; i < len; ++i) {
                    Locale l = availableLocales[i];
                    String lang = l.toString();
                    if (str.equalsIgnoreCase(lang)) {
                        return l;
                    }
                }

                throw ErrorFactory.createFormatted(ErrorCode.CORE, "The culture setting [{0}] is not supported.", new Object[]{str});
            }
        } else {
            return defaultLocale;
        }
    }

    /**
     * Parses an ISO 8601 duration such as "P1Y2M3DT4H5M6.7S" into
     * {negative, years, months, days, hours, minutes, seconds, milliseconds}.
     */
    private static int[] parseIsoDuration(String value) throws DateException {
        if (StringUtils.isNullOrEmpty(value)) {
            throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing date value [{0}].", new Object[]{""});
        }

        // Accepts an optional leading minus, and lower-case input is upper-cased, so pt1h works.
        String upper = value.trim().toUpperCase();
        if (!upper.startsWith("P") && !upper.startsWith("-P")) {
            throw ErrorFactory.createFormatted(ErrorCode.CORE, "Error parsing date value [{0}].", new Object[]{value});
        }

        int negative = 0;
        int years = 0;
        int months = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int milliseconds = 0;
        boolean inTime = false;
        StringBuilder buffer = new StringBuilder();
        // Digits collect in buffer until a designator letter consumes them. Every '-' sets
        // negative, and P is skipped.
        for (char c : upper.toCharArray()) {
            if (c == '-') {
                negative = 1;
            } else if (c != 'P') {
                if (c == 'Y') {
                    years = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else if (c == 'M' && !inTime) {
                    months = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else if (c == 'D') {
                    days = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else if (c == 'T') {
                    inTime = true;
                } else if (c == 'H') {
                    hours = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else if (c == 'M' && inTime) {
                    minutes = Integer.parseInt(buffer.toString());
                    buffer.delete(0, buffer.length());
                } else if (c == 'S') {
                    // Seconds may carry a fraction: "1.25" gives 1 second and 250 milliseconds.
                    String secondsText = buffer.toString();
                    int dotIndex = secondsText.indexOf(".");
                    if (dotIndex > -1) {
                        seconds = Integer.parseInt(secondsText.substring(0, dotIndex));
                        milliseconds = (int) (1000.0D * Double.parseDouble("0" + secondsText.substring(dotIndex, secondsText.length())));
                    } else {
                        seconds = Integer.parseInt(secondsText);
                    }

                    buffer.delete(0, buffer.length());
                } else {
                    // Non-designator characters are buffered. A designator with an empty buffer
                    // fails in Integer.parseInt, and digits left after the last designator are
                    // dropped.
                    buffer.append(c);
                }
            }
        }

        // The array order is the negative flag, years, months, days, hours, minutes, seconds,
        // milliseconds. "P1Y2M3DT4H5M6S" gives {0, 1, 2, 3, 4, 5, 6, 0}.
        return new int[]{negative, years, months, days, hours, minutes, seconds, milliseconds};
    }

    /**
     * Rounds HALF_UP to scale when scale is positive and the value is finite; roundingMode does
     * not apply here. BigDecimal.valueOf goes through Double.toString, so 1.235 with scale 2 gives
     * 1.24.
     */
    private static double roundDouble(int scale, Double result) {
        if (scale > 0 && !result.isInfinite() && !result.isNaN()) {
            result = BigDecimal.valueOf(result.doubleValue()).setScale(scale, RoundingMode.HALF_UP).doubleValue();
        }

        return result;
    }

    /**
     * Float version of roundDouble; the float is widened to double before BigDecimal.valueOf.
     */
    private static float roundFloat(int scale, Float result) {
        if (scale > 0 && !result.isInfinite() && !result.isNaN()) {
            result = BigDecimal.valueOf(result.floatValue()).setScale(scale, RoundingMode.HALF_UP).floatValue();
        }

        return result;
    }

    /**
     * Adjusts a decimal to scale; a scale of -1 or a null value leaves it unchanged. A larger
     * target scale pads with zeros only when appendZeroSuffixToDecimal is set, and an equal or
     * smaller one rounds with roundingMode. At scale 2, 1.5 becomes 1.50, and 1.245 becomes 1.24
     * under HALF_EVEN or 1.25 under HALF_UP.
     */
    private BigDecimal roundDecimal(int scale, BigDecimal result) {
        if (scale > -1 && result != null) {
            if (scale > result.scale()) {
                if (this.appendZeroSuffixToDecimal) {
                    // Raising the scale never needs rounding, so setScale without a mode cannot
                    // throw here.
                    result = result.setScale(scale);
                }
            } else {
                result = result.setScale(scale, this.toDecimalRoundingCode(this.roundingMode));
            }
        }

        return result;
    }

    public Object convertToDecimal(Object value, BigDecimal defaultValue) throws Exception {
        // Scale -1 means the value is not rounded.
        return this.convertToDecimalScaled(value, defaultValue, -1);
    }

    /**
     * Strings go through code 3, the parseDecimal path, with the given scale; other types go
     * through toDecimal.
     */
    public Object convertToDecimalScaled(Object value, BigDecimal defaultValue, int scale) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), 3, scale) : this.toDecimal(value, scale);
        }
    }

    /**
     * The first block handles BigDecimal and DateValue (as ticks); the second chain handles the
     * other types and leaves result alone for those two. Every result is then rounded with
     * roundDecimal. Booleans return 1 or 0 without rounding, and an unsupported type raises an
     * error.
     */
    public BigDecimal toDecimal(Object value, int scale) throws Exception {
        BigDecimal result = null;
        if (value instanceof BigDecimal) {
            result = (BigDecimal) value;
        } else if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            result = BigDecimal.valueOf(dvalue.toTicks());
        }

        if (value instanceof Double) {
            result = BigDecimal.valueOf(((Double) value).doubleValue());
        } else if (value instanceof Float) {
            result = BigDecimal.valueOf(((Float) value).floatValue());
        } else if (value instanceof Integer) {
            result = BigDecimal.valueOf(((Integer) value).intValue());
        } else if (value instanceof Long) {
            result = BigDecimal.valueOf(((Long) value).longValue());
        } else if (value instanceof Short) {
            result = BigDecimal.valueOf(((Short) value).shortValue());
        } else if (value instanceof Byte) {
            // Byte goes through double, so 5 becomes 5.0 with scale 1.
            result = BigDecimal.valueOf((double) ((Byte) value).byteValue());
        } else {
            if (value instanceof Boolean) {
                return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
            } else if (value instanceof Time) {
                result = BigDecimal.valueOf((double) ((Time) value).getTime());
            } else if (value instanceof Date) {
                result = BigDecimal.valueOf((double) ((Date) value).getTime());
            }
        }

        if (result != null) {
            return this.roundDecimal(scale, result);
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Decimal"));
        }
    }

    public Object convertToDouble(Object value, double defaultValue) throws Exception {
        // Scale 0 means no rounding.
        return this.convertToDoubleScaled(value, defaultValue, 0);
    }

    public Object convertToDoubleScaled(Object value, double defaultValue, int scale) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), 8, scale) : this.toDouble(value, scale);
        }
    }

    /**
     * Maps each supported type to a double (DateValue as its ticks, Time and Date as epoch
     * milliseconds), then rounds HALF_UP when scale is positive. Booleans skip rounding, and other
     * types raise an error.
     */
    public double toDouble(Object value, int scale) throws Exception {
        Double resultDouble = null;
        if (value instanceof Double) {
            resultDouble = (Double) value;
        } else if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            resultDouble = Double.valueOf((double) dvalue.toTicks());
        } else if (value instanceof BigDecimal) {
            resultDouble = ((BigDecimal) value).doubleValue();
        } else if (value instanceof Float) {
            resultDouble = Double.valueOf((double) (Float) value);
        } else if (value instanceof Integer) {
            resultDouble = Double.valueOf((double) (Integer) value);
        } else if (value instanceof Long) {
            resultDouble = Double.valueOf((double) (Long) value);
        } else if (value instanceof Short) {
            resultDouble = Double.valueOf((double) ((Short) value).shortValue());
        } else if (value instanceof Byte) {
            resultDouble = Double.valueOf((double) ((Byte) value).byteValue());
        } else {
            if (value instanceof Boolean) {
                return (Boolean) value ? 1.0D : 0.0D;
            } else if (value instanceof Time) {
                resultDouble = Double.valueOf((double) ((Time) value).getTime());
            } else if (value instanceof Date) {
                resultDouble = Double.valueOf((double) ((Date) value).getTime());
            }
        }

        if (resultDouble != null) {
            return roundDouble(scale, resultDouble);
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Double"));
        }
    }

    public Object convertToFloat(Object value, float defaultValue) throws Exception {
        // Scale 0 means no rounding.
        return this.convertToFloatScaled(value, defaultValue, 0);
    }

    /**
     * Strings are parsed under code 6 with the given scale; other values go to toFloat.
     */
    public Object convertToFloatScaled(Object value, float defaultValue, int scale) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), 6, scale) : this.toFloat(value, scale);
        }
    }

    public float toFloat(Object value, int scale) throws Exception {
        Float resultFloat = null;
        if (value instanceof Float) {
            resultFloat = (Float) value;
        } else if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            resultFloat = Float.valueOf((float) dvalue.toTicks());
        } else if (value instanceof BigDecimal) {
            resultFloat = ((BigDecimal) value).floatValue();
        } else if (value instanceof Double) {
            resultFloat = Float.valueOf(((Double) value).floatValue());
        } else if (value instanceof Short) {
            resultFloat = Float.valueOf((float) ((Short) value).shortValue());
        } else if (value instanceof Integer) {
            resultFloat = Float.valueOf((float) (Integer) value);
        } else if (value instanceof Long) {
            resultFloat = Float.valueOf((float) (Long) value);
        } else if (value instanceof Byte) {
            resultFloat = Float.valueOf((float) ((Byte) value).byteValue());
        } else if (value instanceof Time) {
            resultFloat = Float.valueOf((float) ((Time) value).getTime());
        } else if (value instanceof Date) {
            resultFloat = Float.valueOf((float) ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1.0F : 0.0F;
        }

        if (resultFloat != null) {
            return roundFloat(scale, resultFloat);
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Float"));
        }
    }

    /**
     * Integers pass through unchanged, strings are parsed under code 4, and everything else is
     * narrowed by toInt.
     */
    public Object convertToInt(Object value, int defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), 4, 0) : (value instanceof Integer ? value : this.toInt(value));
        }
    }

    /**
     * Narrows with Java casts and intValue(), which keep the low 32 bits of long values and
     * truncate fractions: Long 4294967297 gives 1 and Double 2.9 gives 2.
     */
    public int toInt(Object value) throws Exception {
        if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            return (int) dvalue.toTicks();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).intValue();
        } else if (value instanceof Double) {
            return ((Double) value).intValue();
        } else if (value instanceof Float) {
            return ((Float) value).intValue();
        } else if (value instanceof Long) {
            return ((Long) value).intValue();
        } else if (value instanceof Short) {
            return ((Short) value).shortValue();
        } else if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        } else if (value instanceof Time) {
            return (int) ((Time) value).getTime();
        } else if (value instanceof Date) {
            return (int) ((Date) value).getTime();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Integer"));
        }
    }

    /**
     * Longs pass through and strings are parsed under code -5.
     */
    public Object convertToLong(Object value, long defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), -5, 0) : (value instanceof Long ? value : this.toLong(value));
        }
    }

    /**
     * DateValue gives its ticks, and Time or Date their epoch milliseconds. Fractions are
     * truncated toward zero.
     */
    public long toLong(Object value) throws Exception {
        if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            return dvalue.toTicks();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).longValue();
        } else if (value instanceof Double) {
            return ((Double) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).longValue();
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        } else if (value instanceof Short) {
            return ((Short) value).shortValue();
        } else if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        } else if (value instanceof Time) {
            return ((Time) value).getTime();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "LONG"));
        }
    }

    /**
     * Strings are parsed under code 5, including calls made for code 5000.
     */
    public Object convertToShort(Object value, short defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString((String) value, 5, 0) : (value instanceof Short ? value : this.toShort(value));
        }
    }

    /**
     * Narrows through int to short, keeping the low 16 bits: 70000.0 gives 4464.
     */
    public short toShort(Object value) throws Exception {
        if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            return (short) ((int) dvalue.toTicks());
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).shortValue();
        } else if (value instanceof Double) {
            return (short) ((Double) value).intValue();
        } else if (value instanceof Float) {
            return (short) ((Float) value).intValue();
        } else if (value instanceof Integer) {
            return (short) ((Integer) value).intValue();
        } else if (value instanceof Long) {
            return (short) ((Long) value).intValue();
        } else if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        } else if (value instanceof Time) {
            return (short) ((int) ((Time) value).getTime());
        } else if (value instanceof Date) {
            return (short) ((int) ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            return (short) ((Boolean) value ? 1 : 0);
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "SHORT"));
        }
    }

    /**
     * Strings are parsed under code -6, and Bytes pass through.
     */
    public Object convertToByte(Object value, byte defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), -6, 0) : (value instanceof Byte ? value : this.toByte(value));
        }
    }

    /**
     * Narrows to byte the same way: 300 gives 44.
     */
    public byte toByte(Object value) throws Exception {
        if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            return (byte) ((int) dvalue.toTicks());
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).byteValue();
        } else if (value instanceof Integer) {
            return (byte) ((Integer) value).intValue();
        } else if (value instanceof Double) {
            return (byte) ((Double) value).intValue();
        } else if (value instanceof Float) {
            return (byte) ((Float) value).intValue();
        } else if (value instanceof Long) {
            return (byte) ((Long) value).intValue();
        } else if (value instanceof Short) {
            return ((Short) value).byteValue();
        } else if (value instanceof Time) {
            return (byte) ((int) ((Time) value).getTime());
        } else if (value instanceof Date) {
            return (byte) ((int) ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            return (byte) ((Boolean) value ? 1 : 0);
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "BYTE"));
        }
    }

    /**
     * Strings are decoded under code -2 according to binaryDataFormat. Byte arrays pass as they
     * are, and a single Byte becomes a one-element array.
     */
    public Object convertToBinary(Object value, byte[] defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else if (value instanceof String) {
            return this.convertString(value.toString(), -2, 0);
        } else if (value instanceof byte[]) {
            return value;
        } else if (value instanceof Byte) {
            return new byte[]{(Byte) value};
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "BINARY"));
        }
    }

    /**
     * Unlike convertToBinary, this encodes strings with a charset rather than decoding them; a
     * null charset means the platform default.
     */
    public byte[] toBinary(Object value, Charset charset, byte[] defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else if (value instanceof byte[]) {
            return (byte[]) ((byte[]) value);
        } else {
            if (value instanceof String) {
                if (charset == null) {
                    charset = Charset.defaultCharset();
                }

                return StringUtils.getBytes((String) value, charset);
            } else {
                throw ErrorMessages.createError("sql:function", "Unable to cast [{0}] to a binary.", new Object[]{value.toString()});
            }
        }
    }

    /**
     * Booleans pass through, and strings are parsed under code 16 by StringUtils.toBoolean.
     */
    public Object convertToBoolean(Object value, boolean defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? this.convertString(value.toString(), 16, 0) : (value instanceof Boolean ? value : this.toBoolean(value));
        }
    }

    /**
     * Any non-zero number, tick count or epoch time gives true.
     */
    public boolean toBoolean(Object value) throws Exception {
        if (value instanceof DateValue) {
            DateValue dvalue = (DateValue) value;
            return dvalue.toTicks() != 0L;
        } else if (value instanceof BigDecimal) {
            return Double.compare(((BigDecimal) value).doubleValue(), 0.0D) != 0;
        } else if (value instanceof Double) {
            return Double.compare((Double) value, 0.0D) != 0;
        } else if (value instanceof Float) {
            return Float.compare((Float) value, 0.0F) != 0;
        } else if (value instanceof Integer) {
            return 0 != (Integer) value;
        } else if (value instanceof Short) {
            return 0 != (Short) value;
        } else if (value instanceof Byte) {
            return 0 != (Byte) value;
        } else if (value instanceof Long) {
            return 0L != ((Long) value).longValue();
        } else if (value instanceof Time) {
            return 0L != ((Time) value).getTime();
        } else if (value instanceof Date) {
            return 0L != ((Date) value).getTime();
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Boolean"));
        }
    }

    public Object convertToDateTime(Object value, DateValue defaultValue) throws Exception {
        // Uses false as the UTC flag.
        return this.convertToDateTimeWithFlag(value, defaultValue, false);
    }

    /**
     * Builds a timestamp from the supported input types. Strings are parsed under code 93 with the
     * given flag, and DateValue is returned as is. A TimeValue is placed on 0001-01-01 with kind
     * 0. Numbers are truncated to long and read as ticks, and java.util.Date and LocalDateTime are
     * wrapped.
     */
    public Object convertToDateTimeWithFlag(Object value, DateValue defaultValue, boolean convertToUtc) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            if (value instanceof String) {
                return this.convertStringValue((String) value, 93, 0, convertToUtc);
            }

            if (value instanceof DateValue) {
                return value;
            }

            if (value instanceof TimeValue) {
                TimeValue dtValue = (TimeValue) value;
                DateValue date = new DateValue(1, 1, 1, dtValue.getHour(), dtValue.getMinute(), dtValue.getSecond(), dtValue.getMillisecond());
                date.setKind(0);
                return date;
            }

            if (value instanceof Float || value instanceof Double || value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof Long) {
                // convertToLong returns a Long for every non-string number, so the cast holds.
                // fromTicks receives the inverse of convertToUtc.
                return DateValue.fromTicks(((Long) this.convertToLong(value, 0L)).longValue(), !convertToUtc);
            }

            if (value instanceof Date) {
                return new DateValue((Date) value);
            }

            if (value instanceof LocalDateTime) {
                return fromLocalDateTime((LocalDateTime) value);
            } else {
                throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Date"));
            }
        }
    }

    /**
     * Strings are parsed under code 91. A DateValue of kind 1 is returned unchanged; any other
     * DateValue is rebuilt from its year, month and day, dropping the time.
     */
    public Object convertToDate(Object value, DateValue defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            if (value instanceof String) {
                DateValue res = (DateValue) this.convertString((String) value, 91, 0);
                return res;
            }

            if (value instanceof DateValue) {
                DateValue dateValue = (DateValue) value;
                return dateValue.getKind() == 1 ? dateValue : new DateValue(dateValue.getYear(), dateValue.getMonth(), dateValue.getDayOfMonth());
            } else {
                throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Date"));
            }
        }
    }

    /**
     * Strings are parsed under code 92, and DateValue and TimeValue pass through. Numbers become a
     * DateValue built from their truncated long value.
     */
    public Object convertToTime(Object value, DateValue defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else if (value instanceof String) {
            return this.convertString((String) value, 92, 0);
        } else if (value instanceof DateValue || value instanceof TimeValue) {
            return value;
        } else {
            if (value instanceof Float || value instanceof Double || value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof Long) {
                long ticks = ((Long) this.convertToLong(value, 0L)).longValue();
                return new DateValue(ticks);
            } else if (value instanceof Time) {
                return new DateValue(((Time) value).getTime());
            } else if (value instanceof Date) {
                Date dt = (Date) value;
                return new DateValue(dt);
            } else {
                throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "Date"));
            }
        }
    }

    /**
     * Accepts a UUID, its string form, or exactly 16 bytes. Other inputs, including byte arrays of
     * another length, raise an error.
     */
    public Object convertToUuid(Object value) throws Exception {
        if (value instanceof String) {
            return this.parseUuid((String) value);
        } else if (value instanceof UUID) {
            return value;
        } else if (value instanceof byte[] && ((byte[]) ((byte[]) value)).length == 16) {
            byte[] bytes = (byte[]) ((byte[]) value);
            long msb = 0L;
            long lsb = 0L;

            for (int i = 0; i < 8; i++) {
                // Bytes 0 to 7 form the high half and bytes 8 to 15 the low half, most significant
                // first, so bytes 00 01 through 0F give high bits 0x0001020304050607. Masking with
                // 255 stops a negative byte from filling the upper bits with ones.
                msb = msb << 8 | bytes[i] & 255;
            }

            for (int i = 8; i < 16; i++) {
                lsb = lsb << 8 | bytes[i] & 255;
            }

            return new UUID(msb, lsb);
        } else {
            throw ErrorFactory.create(ErrorCode.CORE, ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "UUID"));
        }
    }

    /**
     * Strings come back unchanged via code 12; other values are rendered by formatValue.
     */
    public String convertToString(Object value, String defaultValue) throws Exception {
        if (value == null) {
            return defaultValue;
        } else {
            return value instanceof String ? (String) this.convertString((String) value, 12, 0) : this.formatValue(value);
        }
    }

    /**
     * Accepts only strings, parsed with the date format list, and LocalDateTime; null gives null.
     */
    private Object convertToLocalDateTime(Object value) throws Exception {
        if (value == null) {
            return null;
        }

        if (value instanceof String) {
            return this.convertString((String) value, 132183, 0);
        }

        if (value instanceof LocalDateTime) {
            return value;
        } else {
            throw ErrorFactory.create(ErrorCode.CORE,
                    ErrorMessages.format("It doesn't support to convert the \'{0}\' to \'{1}\'.", value.getClass().toString(), "LocalDateTime"));
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Cloning delegates to copy(), so only the fields copy() carries over are kept.
        return this.copy();
    }

    /**
     * Side the converter serves. parseOffsetDateTime applies its UTC rule only for Client and
     * Other; the factories set Client or Server, and the constructor sets Other.
     */
    public enum Origin {
        Client,
        Server,
        Other
    }

    public String asString(Object value) {
        // Strings are returned as they are; everything else goes through formatValue.
        return value instanceof String ? (String) value : formatValue(value);
    }

    /**
     * The default replaces any null result, including a null produced for invalid input when the
     * replace flags are set.
     */
    public Object convert(Object value, int targetType, int scale, Object defaultValue) throws DateException {
        Object result = convert(value, targetType, scale);
        return result == null ? defaultValue : result;
    }

    /**
     * Timestamp conversion with the UTC flag off. The cast holds because convertToDateTime returns
     * a DateValue, null or the given default.
     */
    public DateValue convert(Object value, DateValue defaultValue) throws Exception {
        return (DateValue) convertToDateTime(value, defaultValue);
    }
}
