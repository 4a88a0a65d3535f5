/*
 * Represents a point in time as either a raw java.util.Date or a GregorianCalendar that
 * ensureCalendar builds from it on first field access, plus sub-millisecond nanos and a utc flag.
 * The parse overloads lead to parseWithPatterns, parseAnyOf or parseAny. These normalize the text,
 * then try caller patterns, per-thread patterns cached by input length, the parsePatterns table
 * and the JDK locale styles. Numeric text goes through parseNumeric to epoch-offset conversions.
 * format maps one-letter codes to shared standard formats or converts custom patterns, and
 * resolveTimeZone uses tables filled at class load.
 */
package MelroTra;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class DateValue
{
    /**
     * Holds the value once ensureCalendar has run, and is null for instances built from a Date
     * until an instance method needs fields. Its week setting comes from configureCalendar, and
     * its time zone decides how get() fields read the stored instant.
     */
    private GregorianCalendar calendar = null;
    /**
     * The Date passed to DateValue(Date), kept by reference until ensureCalendar turns it into
     * calendar and sets this field to null; toJavaDate and format prefer it while it is still set.
     */
    private Date rawDate;
    /**
     * Set only through DateValue(Date, boolean), which convertTo and toLocal use for their
     * results. When true, toUtc returns this instance unchanged and toTicks adds the zone and
     * daylight offsets, so the calendar fields are read as a UTC wall clock.
     */
    private boolean utc = false;
    /**
     * Sub-millisecond part in nanoseconds; setNanos keeps only the remainder modulo 1,000,000, so
     * whole milliseconds stay in calendar and getTotalNanos joins the two parts.
     */
    private int nanos;

    /**
     * Used by toString and by format when the pattern is null or empty. After convertPattern its
     * trailing zzz becomes ZZZ, so output such as 2024-03-05T10:15:30+0100 is rewritten by
     * format's last step to end in +01:00.
     */
    private static String defaultPattern = "yyyy-MM-dd'T'HH:mm:sszzz";

    /**
     * Caller-assigned tag, read and written only by setKind, getKind and clone within this class;
     * parsing and formatting never consult it.
     */
    private int kind = 0;
    /**
     * Shared array of 24 formats built once by ensureFormats; format picks entries by index for
     * its one-letter codes, so the index layout there must stay in step with format.
     */
    private static DateFormat standardFormats[] = null;
    /**
     * Zone applied whenever a parse or format is forced to UTC, and the zone under which
     * fromUnixMillis and fromTicks first set their instant.
     */
    private static TimeZone gmtZone = TimeZone.getTimeZone("GMT");
    /**
     * Memo for convertPattern, keyed by the source pattern and shared by every thread; entries are
     * never removed.
     */
    private static HashMap patternCache = new HashMap();
    /**
     * Zone ID to alternative zone name entries, such as America/Chicago to Central Standard Time,
     * filled once by initTables.
     */
    private static HashMap<String, String> javaToWindowsZone = new HashMap<>();
    /**
     * Alternative zone name to one representative zone ID, read by mapZoneName; several IDs share
     * a name in javaToWindowsZone, but each name maps back to exactly one ID here.
     */
    private static HashMap<String, String> windowsToJavaZone = new HashMap<>();
    /**
     * Variant spellings that mapZoneName folds onto keys of windowsToJavaZone before its main
     * lookup.
     */
    private static HashMap<String, String> windowsZoneAliases = new HashMap<>();
    /**
     * Zone abbreviation to signed four-digit hhmm offset strings, filled once by initTables.
     */
    private static HashMap zoneAbbreviationOffsets = new HashMap();

    /**
     * One SimpleDateFormat per thread, reconfigured by cachedFormat on every call. A format
     * obtained from cachedFormat changes pattern and zone on the next call from the same thread,
     * so callers must finish with it before asking again.
     */
    private static ThreadLocal<SimpleDateFormat> threadFormat = new ThreadLocal<>();
    /**
     * Locale the thread's cached format was built for; it is set together with threadFormat, so it
     * is null exactly when that format is null.
     */
    private static ThreadLocal<Locale> threadLocale = new ThreadLocal<>();

    /**
     * Per-thread cache of successful patterns, keyed by the length of the date string.
     */
    private static ThreadLocal<HashMap> threadCache = new ThreadLocal<>();

    /**
     * Standard date/time patterns tried in turn by {@link #parseAny(String, boolean, Locale, boolean)}.
     */
    protected static final String parsePatterns[] = new String[] {
        "yyyy-MM-dd'T'HH:mm:sszzz",
        "yyyyMMdd'T'HHmmss",
        "yyyy-MM-dd'T'HH:mm:ss ZZZZ",
        "yyyy-MM-dd'T'HH:mm:ss ZZZ",
        "yyyy-MM-dd'T'HH:mm:ss ZZ",
        "yyyy-MM-dd'T'HH:mm:ss Z",
        "yyyy-MM-dd'T'HH:mm:ssZZZZ",
        "yyyy-MM-dd'T'HH:mm:ssZZZ",
        "yyyy-MM-dd'T'HH:mm:ssZZ",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HHmmss.SSSZZZZ",
        "yyyy-MM-dd'T'HHmmss.SSSZZZ",
        "yyyy-MM-dd'T'HHmmss.SSSZZ",
        "yyyy-MM-dd'T'HHmmss.SSSZ",
        "yyyy-MM-dd'T'HHmmss.SSS",
        "yyyy-MM-dd'T'HH:mmZZZZ",
        "yyyy-MM-dd'T'HH:mmZZZ",
        "yyyy-MM-dd'T'HH:mmZZ",
        "yyyy-MM-dd'T'HH:mmZ",
        "yyyy-MM-dd'T'HH:mm",
        "yyyy-MM-dd hh:mm:ss.SSS a",
        "yyyy-MM-dd hh:mm:ss.SSS a ZZZZ",
        "yyyy-MM-dd hh:mm:ss.SSS a ZZZ",
        "yyyy-MM-dd hh:mm:ss.SSS a ZZ",
        "yyyy-MM-dd hh:mm:ss.SSS a Z",
        "yyyy-MM-dd hh:mm:ss a",
        "yyyy-MM-dd hh:mm:ss aZZZZ",
        "yyyy-MM-dd hh:mm:ss aZZZ",
        "yyyy-MM-dd hh:mm:ss aZZ",
        "yyyy-MM-dd hh:mm:ss aZ",

        "MM/dd/yy hh:mm:ss.SSS a",
        "MM/dd/yy hh:mm:ss.SSS aZZZZ",
        "MM/dd/yy hh:mm:ss.SSS aZZZ",
        "MM/dd/yy hh:mm:ss.SSS aZZ",
        "MM/dd/yy hh:mm:ss.SSS aZ",

        "MM/dd/yy HH:mm:ss.SSS a",
        "MM/dd/yy HH:mm:ss.SSS aZZZZ",
        "MM/dd/yy HH:mm:ss.SSS aZZZ",
        "MM/dd/yy HH:mm:ss.SSS aZZ",
        "MM/dd/yy HH:mm:ss.SSS aZ",

        "MM/dd/yy HH:mm:ss a",
        "MM/dd/yy HH:mm:ss aZZZZ",
        "MM/dd/yy HH:mm:ss aZZZ",
        "MM/dd/yy HH:mm:ss aZZ",
        "MM/dd/yy HH:mm:ss aZ",

        "MM/dd/yy hh:mm:ss a",
        "MM/dd/yy hh:mm:ss aZZZZ",
        "MM/dd/yy hh:mm:ss aZZZ",
        "MM/dd/yy hh:mm:ss aZZ",
        "MM/dd/yy hh:mm:ss aZ",

        "MM/dd/yy HH:mm:ss.SSS",
        "MM/dd/yy HH:mm:ss.SSSZZZZ",
        "MM/dd/yy HH:mm:ss.SSSZZZ",
        "MM/dd/yy HH:mm:ss.SSSZZ",
        "MM/dd/yy HH:mm:ss.SSSZ",
        "MM/dd/yy HH:mm:ss",
        "MM/dd/yy HH:mm:ssZZZZ",
        "MM/dd/yy HH:mm:ssZZZ",
        "MM/dd/yy HH:mm:ssZZ",
        "MM/dd/yy HH:mm:ssZ",
        "MM/dd/yy HH:mm",
        "MM/dd/yy",

        "MM/dd/yyyy hh:mm:ss.SSS a",
        "MM/dd/yyyy hh:mm:ss.SSS aZZZZ",
        "MM/dd/yyyy hh:mm:ss.SSS aZZZ",
        "MM/dd/yyyy hh:mm:ss.SSS aZZ",
        "MM/dd/yyyy hh:mm:ss.SSS aZ",
        "MM/dd/yyyy hh:mm:ss a",
        "MM/dd/yyyy hh:mm:ss a ZZZZ",
        "MM/dd/yyyy hh:mm:ss a ZZZ",
        "MM/dd/yyyy hh:mm:ss a ZZ",
        "MM/dd/yyyy hh:mm:ss a Z",
        "MM/dd/yyyy hh:mm a",

        "MM/dd/yyyy HH:mm:ss.SSS a",
        "MM/dd/yyyy HH:mm:ss.SSS aZZZZ",
        "MM/dd/yyyy HH:mm:ss.SSS aZZZ",
        "MM/dd/yyyy HH:mm:ss.SSS aZZ",
        "MM/dd/yyyy HH:mm:ss.SSS aZ",
        "MM/dd/yyyy HH:mm:ss a",
        "MM/dd/yyyy HH:mm:ss aZZZZ",
        "MM/dd/yyyy HH:mm:ss aZZZ",
        "MM/dd/yyyy HH:mm:ss aZZ",
        "MM/dd/yyyy HH:mm:ss aZ",

        "MM/dd/yyyy HH:mm:ss.SSS",
        "MM/dd/yyyy HH:mm:ss.SSSZZZZ",
        "MM/dd/yyyy HH:mm:ss.SSSZZZ",
        "MM/dd/yyyy HH:mm:ss.SSSZZ",
        "MM/dd/yyyy HH:mm:ss.SSSZ",
        "MM/dd/yyyy HH:mm:ss",
        "MM/dd/yyyy HH:mm:ssZZZZ",
        "MM/dd/yyyy HH:mm:ssZZZ",
        "MM/dd/yyyy HH:mm:ssZZ",
        "MM/dd/yyyy HH:mm:ssZ",
        "MM/dd/yyyy HH:mm",
        "MM/dd/yyyy",

        "MMM dd, yyyy",
        "MMM dd yyyy",

        "MMM dd yyyy hh:mma",
        "MMM dd yyyy hh:mmaZZZZ",
        "MMM dd yyyy hh:mmaZZZ",
        "MMM dd yyyy hh:mmaZZ",
        "MMM dd yyyy hh:mmaZ",
        "MMM dd yyyy hh:mm a",
        "MMM dd yyyy hh:mm aZZZZ",
        "MMM dd yyyy hh:mm aZZZ",
        "MMM dd yyyy hh:mm aZZ",
        "MMM dd yyyy hh:mm aZ",
        "MMM dd yyyy h:mm a ZZZ",

        "MMM dd HH:mm",

        "yyyy-MM-dd HH:mm:ss ZZZZ",
        "yyyy-MM-dd HH:mm:ss ZZZ",
        "yyyy-MM-dd HH:mm:ss ZZ",
        "yyyy-MM-dd HH:mm:ss Z",
        "yyyy-MM-dd HH:mm:ssZZZZ",
        "yyyy-MM-dd HH:mm:ssZZZ",
        "yyyy-MM-dd HH:mm:ssZZ",
        "yyyy-MM-dd HH:mm:ssZ",
        "yyyy-MM-dd HH:mm:ss.SSSZZZZ",
        "yyyy-MM-dd HH:mm:ss.SSSZZZ",
        "yyyy-MM-dd HH:mm:ss.SSSZZ",
        "yyyy-MM-dd HH:mm:ss.SSSZ",
        "yyyy-MM-dd HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HHmmss.SSSZZZZ",
        "yyyy-MM-dd HHmmss.SSSZZZ",
        "yyyy-MM-dd HHmmss.SSSZZ",
        "yyyy-MM-dd HHmmss.SSSZ",
        "yyyy-MM-dd HHmmss.SSS",
        "yyyy-MM-dd HH:mmZZZZ",
        "yyyy-MM-dd HH:mmZZZ",
        "yyyy-MM-dd HH:mmZZ",
        "yyyy-MM-dd HH:mmZ",
        "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd",
        "yyyy-MM-dd z",

        "yyyy/MM/dd HH:mm:ss ZZZ",
        "yyyy/MM/dd HH:mm:ssZZZ",
        "yyyy/MM/dd HH:mm:ss",
        "yyyy/MM/dd HH:mm",
        "yyyy/MM/dd'T'HH:mm:ss ZZZ",
        "yyyy/MM/dd'T'HH:mm:ssZZZ",
        "yyyy/MM/dd'T'HH:mm:ss",
        "yyyy/MM/dd",
        "yyyy/MM/dd z",

        "MM-dd-yy HH:mm:ss a",
        "MM-dd-yy HH:mm:ss",
        "MM-dd-yy hh:mmaa",
        "MM-dd-yy HH:mm",
        "MM-dd-yy",

        "MM-dd-yyyy hh:mm:ss a",
        "MM-dd-yyyy HH:mm:ss a",
        "MM-dd-yyyy HH:mm:ss",
        "MM-dd-yyyy HH:mm",
        "MM-dd-yyyy",

        "d-MMM-yy",

        "HH:mm:ss.SSS",
        "HH:mm:ss",
        "HH:mm",

        "EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.S ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.S ZZZ",
        "EEE, dd MMM yyyy HH:mm:ss.S ZZ",
        "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss ZZZ",
        "EEE, dd MMM yyyy HH:mm:ss ZZ",

        "EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ",
        "EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ",
        "EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ",
        "EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ",
        "EEE, dd MMM yy HH:mm:ss.SSS ZZZZ",
        "EEE, dd MMM yy HH:mm:ss.SSS ZZZ",
        "EEE, dd MMM yy HH:mm:ss.SSS ZZ",
        "EEE, dd MMM yy HH:mm:ss.SS ZZZZ",
        "EEE, dd MMM yy HH:mm:ss.S ZZZZ",
        "EEE, dd MMM yy HH:mm:ss ZZZZ",
        "EEE, dd MMM yy HH:mm:ss ZZZ",
        "EEE, dd MMM yy HH:mm:ss ZZ",

        "EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss.SSS ZZZ",
        "EEE, d MMM yyyy HH:mm:ss.SSS ZZ",
        "EEE, d MMM yyyy HH:mm:ss.SS ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss.S ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss ZZZZ",
        "EEE, d MMM yyyy HH:mm:ss ZZZ",
        "EEE, d MMM yyyy HH:mm:ss ZZ",

        "EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ",
        "EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ",
        "EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ",
        "EEE, d MMM yy HH:mm:ss.SSSS ZZZZ",
        "EEE, d MMM yy HH:mm:ss.SSS ZZZZ",
        "EEE, d MMM yy HH:mm:ss.SSS ZZZ",
        "EEE, d MMM yy HH:mm:ss.SSS ZZ",
        "EEE, d MMM yy HH:mm:ss.SS ZZZZ",
        "EEE, d MMM yy HH:mm:ss.S ZZZZ",
        "EEE, d MMM yy HH:mm:ss ZZZZ",
        "EEE, d MMM yy HH:mm:ss ZZZ",
        "EEE, d MMM yy HH:mm:ss ZZ",

        "EEE dd MMM yyyy HH:mm:ss ZZZZ",
        "EEE dd MMM yyyy HH:mm:ss ZZZ",
        "EEE dd MMM yyyy HH:mm:ss ZZ",
        "EEE dd MMM yyyy HH:mm:ss Z",
        "EEE dd MMM yyyy HH:mm:ss",

        "EEE, dd MMM yy HH:mm ZZZZ",
        "EEE, dd MMM yy HH:mm ZZZ",
        "EEE, dd MMM yy HH:mm ZZ",
        "EEE, dd MMM yy HH:mm Z",
        "EEE, dd MMM yy HH:mm:ss ZZZZ",
        "EEE, dd MMM yy HH:mm:ss ZZZ",
        "EEE, dd MMM yy HH:mm:ss ZZ",
        "EEE, dd MMM yy HH:mm:ss Z",
        "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
        "EEE, dd MMM yyyy HH:mm:ss ZZZ",
        "EEE, dd MMM yyyy HH:mm:ss ZZ",
        "EEE, dd MMM yyyy HH:mm:ss Z",
        "EEE, dd MMM yy HH:mm:ss ZZZ",
        "EEE, dd MMM yy HH:mm:ss ZZ",
        "EEE, dd MMM yy HH:mm:ss Z",
        "EEE, dd MMM yy HH:mm:ss",

        "EEE, MMM dd yy HH:mm:ss ZZZ",
        "EEE, MMM dd yy HH:mm:ss ZZ",
        "EEE, MMM dd yy HH:mm:ss Z",
        "EEE, MMM dd yy HH:mm:ss",

        "dd MMM yy HH:mm:ss ZZZ",
        "dd MMM yy HH:mm:ss ZZ",
        "dd MMM yy HH:mm:ss Z",

        "dd MMM yy HH:mm ZZZZ",
        "dd MMM yy HH:mm ZZZ",
        "dd MMM yy HH:mm ZZ",
        "dd MMM yy HH:mm Z",
        "dd MMM yyyy HH:mm:ss ZZZZ",
        "dd MMM yyyy HH:mm:ss ZZZ",
        "dd MMM yyyy HH:mm:ss ZZ",
        "dd MMM yyyy HH:mm:ss Z",
        "dd MMM yyyy HH:mm ZZZZ",
        "dd MMM yyyy HH:mm ZZZ",
        "dd MMM yyyy HH:mm ZZ",
        "dd MMM yyyy HH:mm Z",

        "EEE MMM d HH:mm:ss ZZZ yyyy",

        "dd.MM.yyyy"
    };


    /**
     * Scratch calendar per thread used by buildMillis. It is cleared before every use, so only its
     * zone and locale, fixed when the thread first needs it, carry over between calls.
     */
    private static final ThreadLocal<Calendar> threadCalendar = new ThreadLocal<>();

    static {
    	// Fills the zone tables at class load, before any call to mapZoneName or resolveTimeZone
    	// can read them.
    	initTables();
    }

    /**
	 * Initializing constructor, which sets up a new <code>DateValue</code> instance initialized
	 * to the current date and time on the local system.
	 */
    public DateValue()
    {
        // Takes the current instant in the default zone and locale.
        this.calendar = new GregorianCalendar();
        // Every calendar a DateValue owns passes through configureCalendar, and getWeekOfYear
        // depends on the week rule it sets.
        configureCalendar();
    }

    /**
	 * Initializing constructor, which sets up the new <code>DateValue</code> instance
	 * from a tick count (100-nanosecond intervals since 0001-01-01).
	 *
	 * @param ticks	A long integer value representing a quantity of ticks since 0001-01-01 00:00:00
	 * */
    public DateValue(long ticks)
    {
    	// Ticks here count from 0001-01-01, not from the 1601 file-time origin.
    	this(ticks, false);
    }

    /**
     * Both branches turn the tick count into Unix milliseconds with integer division, which drops
     * the sub-millisecond ticks, then recover them as nanos. ticks % 10,000,000 is the tick offset
     * within its second, times 100 gives nanoseconds, and setNanos keeps the part below one
     * millisecond. For a count ending in 1234567 that is 123456700 ns, stored as 456700, while the
     * 123 ms sit in the calendar.
     */
    public DateValue(long ticks, boolean fileTicks)
    {
        // The starting fields are arbitrary because setTimeInMillis replaces the instant; the
        // calendar keeps the default zone.
        this.calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
        configureCalendar();
        if (fileTicks) {
			// File ticks count from 1601-01-01, so a different epoch offset is used, while the
			// sub-millisecond extraction is the same.
			this.calendar.setTimeInMillis(fileTimeToUnixMillis(ticks));
			this.setNanos((int) (ticks % 10000000L) * 100);
        } else {
            this.calendar.setTimeInMillis(ticksToUnixMillis(ticks));
            this.setNanos((int) (ticks % 10000000L) * 100);
        }
    }

    /**
     * The base constructor reads the ticks as a UTC instant. With localTimeZone the value is moved
     * back by the default zone's offsets so its local fields show the tick's wall clock: in a
     * +01:00 zone, ticks for 12:00 first read 13:00 local, and subtracting one hour leaves 12:00.
     * Otherwise the calendar zone becomes GMT, so the fields already read 12:00.
     */
    public DateValue(long ticks, boolean fileTicks, boolean localTimeZone)
    {
    	this(ticks, fileTicks);
        if (localTimeZone) {
            this.calendar.setTimeZone(TimeZone.getDefault());
            // Only the raw offset is removed here; daylight saving is handled next, because
            // whether it applies depends on the instant.
            this.addMilliseconds(-1 * TimeZone.getDefault().getRawOffset());
            // The daylight check uses the already shifted instant, so a value near a changeover is
            // judged on the adjusted time.
            if (this.calendar.getTimeZone().inDaylightTime(this.calendar.getTime())) {
                this.addMilliseconds(-1 * TimeZone.getDefault().getDSTSavings());
            }
        } else {
            // Switching the zone keeps the instant and only changes how get() fields read it.
            this.calendar.setTimeZone(DateValue.gmtZone);
        }
    }

    /**
	 * Initializing constructor, which creates a new <code>DateValue</code> instance based
	 * on the given Java <code>Date</code> object.
	 *
	 * @param date	An instance of the <code>java.util.Date</code> class
	 */
    public DateValue(Date date)
    {
        // No calendar is built here; ensureCalendar creates it lazily. The reference is stored as
        // given, so later changes to the caller's Date show through until ensureCalendar replaces
        // it.
        this.rawDate = date;
        if (date instanceof Timestamp) {
	        // Timestamp nanos cover the whole fraction of the second, so 123456789 keeps 456789
	        // here while the 123 ms stay in the Date.
	        this.nanos = ((Timestamp) date).getNanos() % 1000000; // Keep the sub-millisecond part, which java.util.Date loses.
        }
    }

    /**
	 * Initializing constructor, which creates a new <code>DateValue</code> instance based on
	 * the given Java <code>Date</code> object.  Its second parameter determines whether the
	 * time will be stored internally as UTC, or as local time.
	 *
	 * @param date	An instance of the <code>java.util.Date</code> class
	 * @param isUTC				If <code>true</code>, the supplied time will be recognized as UTC; local time otherwise.
	 */
    public DateValue(Date date, boolean isUTC)
    {
    	// The Date is stored unchanged; only the flag differs, which makes toUtc return this
    	// instance and toTicks treat the fields as a UTC wall clock.
    	this(date);
        this.utc = isUTC;
    }

    /**
	 * Initializing constructor, which creates a new <code>DateValue</code> instance and
	 * sets it to midnight of the specified date in the current time zone of the system.
	 *
	 * @param year		The year
	 * @param month		The month
	 * @param day		The day of the month
 	*/
    public DateValue(int year, int month, int day)
    {
        // Callers pass a 1-based month, which is shifted to Calendar's 0-based MONTH:
        // DateValue(2024, 3, 5) sets MONTH 2. The GregorianCalendar is lenient, so day 32 of
        // January rolls to February 1 rather than failing.
        this.calendar = new GregorianCalendar(year, month - 1, day);
        configureCalendar();
    }

    /**
	 * Initializing constructor, which creates a new <code>DateValue</code> instance and
	 * sets it to the specified time in the current time zone of the system.
	 *
	 * @param year		The year
	 * @param month		The month
	 * @param day		The day of the month
	 * @param hour		The hour (24-hour format, 0-23)
	 * @param minute	The minute
	 * @param second	The second
	 */
    public DateValue(int year, int month, int day, int hour, int minute, int second)
    {
        // Same month shift; hour is the 0-23 HOUR_OF_DAY field, and out-of-range values roll into
        // the next larger field.
        this.calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
        configureCalendar();
    }

    /**
	 * Initializing constructor, which creates a new <code>DateValue</code> instance and
	 * sets it to the specified time in the current time zone of the system.
	 *
	 * @param year				The year
	 * @param month				The month
	 * @param day				The day of the month
	 * @param hour				The hour (24-hour format, 0-23)
	 * @param minute			The minute
	 * @param second			The second
	 * @param millisecond		The millisecond
	 */
    public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond)
    {
        this.calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
        // Milliseconds are set after construction because the six-field GregorianCalendar
        // constructor has no millisecond argument and leaves that field at zero.
        this.calendar.set(Calendar.MILLISECOND, millisecond);
        configureCalendar();
    }

    // Returns the year, counting years before the common era as 0, -1, -2, ...
    private static int eraYear(Calendar calendar)
    {
        int year = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
	        // GregorianCalendar reports 5 BC as YEAR 5 with ERA BC, so 1 - 5 gives -4, and 1 BC
	        // gives 0.
	        year = 1 - year;
        }
        return year;
    }

    /**
	 * Retrieves a java.util.Calendar associated with this thread
	 *
	 * @return a Calendar instance specific to this thread
	 */
    private static Calendar getThreadCalendar()
    {
        // Created on first use per thread and then reused; Calendar.getInstance fixes the zone
        // that is the default at that moment, so the thread keeps that zone afterwards.
        Calendar calendar = threadCalendar.get();
        if (calendar == null) {
            calendar = Calendar.getInstance();
            threadCalendar.set(calendar);
        }
        return calendar;
    }

    /**
     * Inverse of eraYear: a year of 0 or less selects ERA 0 (BC) with YEAR 1 - year, so 0 becomes
     * 1 BC and -4 becomes 5 BC. Month is 1-based and shifted to Calendar's 0-based field, other
     * fields are set as given, and the calendar's leniency decides what out-of-range values do.
     */
    private static void setCalendarFields(Calendar calendar,int year,int month,int day,int hour,int minute,int second,int millisecond)
    {
        if (year <= 0) {
            calendar.set(Calendar.ERA, 0);
            calendar.set(Calendar.YEAR, 1 - year);
        } else {
            calendar.set(Calendar.ERA, 1);
            calendar.set(Calendar.YEAR, year);
        }
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
    }

    /**
     * Builds the millisecond value of the given local date and time using this thread's scratch calendar.
     *
     * @return the corresponding date in millis
     */
    private static long buildMillis(int year,int month,int day,int hour,int minute,int second,int millisecond)
    {
        Calendar calendar = getThreadCalendar();
        // clear() unsets every field, including any zone or daylight field left by an earlier use,
        // so the result depends only on the arguments and the calendar's zone.
        calendar.clear();
        // Use SetCalendarFields to gracefully set BCE years
        setCalendarFields(calendar, year, month, day, hour, minute, second, millisecond);
        // getTime resolves the set fields into an instant in this thread calendar's zone, which
        // was the default zone when the thread first called getThreadCalendar.
        return calendar.getTime().getTime();
    }

    /* Reads the date fields in the given calendar's time zone and rebuilds them as a local java.sql.Date.
	 */
    public static java.sql.Date normalizeSqlDate(Date date, Calendar calendarType)
    {
        // Copy the right kind of calendar into scratch area
        Calendar calendar = (Calendar) calendarType.clone();
        // Working on a clone leaves the caller's calendar untouched while its zone decides which
        // day the instant falls on.
        calendar.setTimeInMillis(date.getTime());
        // Reads year, month and day in calendarType's zone and rebuilds local midnight of that
        // day. With a UTC calendar and an instant of 2024-03-05T23:30Z, the fields give 2024-03-05
        // even where local time is already the next day, and the result is 2024-03-05 00:00 local.
        long millis = buildMillis(DateValue.eraYear(calendar),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DATE),0,0,0,0);
        return new java.sql.Date(millis);
    }

    /**
     * Reads hour, minute, second and millisecond as seen in calendarType's zone and rebuilds the
     * same clock reading in the thread calendar's zone, so 14:05:00.250 in UTC becomes
     * 14:05:00.250 local.
     */
    public static Time normalizeSqlTime(Time time, Calendar calendarType)
    {
        Calendar calendar = (Calendar) calendarType.clone();
        calendar.setTimeInMillis(time.getTime());
        // Note: the date part is set to 1970-01-01, UNIX time zero
        long millis = buildMillis(1970,1,1,calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND),calendar.get(Calendar.MILLISECOND));
        return new Time(millis);
    }

    /**
     * Same rebuild as normalizeSqlDate but keeping every time field: the wall clock seen in
     * calendarType's zone becomes the same wall clock in the thread calendar's zone.
     */
    public static Timestamp normalizeTimestamp(Timestamp timestamp, Calendar calendarType)
    {
        Calendar calendar = (Calendar) calendarType.clone();
        calendar.setTimeInMillis(timestamp.getTime());
        long millis = buildMillis(DateValue.eraYear(calendar), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));
        Timestamp newTimestamp = new Timestamp(millis);
        // Timestamp(millis) carries only milliseconds; setNanos restores the full fraction, whose
        // millisecond digits match the ones already used.
        newTimestamp.setNanos(timestamp.getNanos());
        return newTimestamp;
    }

	/**
	 * Retrieves the appropriate thread-specific HashMap to store cached date patterns in.
	 * @return HashMap		The thread-specific map of date patterns
	 */
    private static HashMap getThreadCache()
    {
        // Created lazily per thread. Keys are Integer input lengths and values are Vectors of
        // pattern strings in the order they first succeeded.
        if (DateValue.threadCache.get() == null) {
	        DateValue.threadCache.set(new HashMap());
        }
        return DateValue.threadCache.get();
    }

	/**
	 * Parses a date/time value by trying all available date/time patterns.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @return			A <code>DateValue</code> instance containing the parsed value
	 * @throws DateException
	 */
    public static DateValue parse(String input) throws DateException
    {
        // Defaults to local time and US names, ending in parseAny with no caller patterns.
        return parse(input, false);
    }

    /**
	 * Parses a date/time value by trying all available date/time patterns, using
	 * the specified UTC flag.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	 * @param useLocale			If <code>true</code>, the default locale will be used, US English otherwise.
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parse(String input, boolean alwaysUTC, boolean useLocale) throws DateException
    {
        // useLocale only chooses between the JVM default locale and Locale.US for month and day
        // names.
        return DateValue.parse(input, alwaysUTC, useLocale ? Locale.getDefault() : Locale.US);
    }

    public static DateValue parse(String input, boolean alwaysUTC) throws DateException
    {
        // US names are used whatever the platform locale is.
        return DateValue.parse(input, alwaysUTC, Locale.US);
    }

    /**
	 * Parses a date/time value by trying all available date/time patterns, using
	 * the specified UTC flag and locale.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	 * @param locale			The <code>Locale</code> to use in parsing day and month names
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parse(String input, boolean alwaysUTC, Locale locale) throws DateException
    {
        // parseWithLocale passes failOnFail true on to parseAny.
        return parseWithLocale(input, alwaysUTC, locale);
    }

    /**
	 * Parses a date/time value formatted according to the given pattern, using the default
	 * UTC flag.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param pattern			The date pattern to use for parsing
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parse(String input, String pattern) throws DateException
    {
        // Local time is assumed unless the text and pattern carry their own offset.
        return DateValue.parse(input, pattern, false);
    }

    /**
	 * Parses a date/time value formatted according to the specified parse pattern, with
	 * the specified UTC flag.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param pattern			The date pattern to use for parsing
	 * @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parse(String input, String pattern, boolean alwaysUTC) throws DateException
    {
        // The pattern is rewritten by convertPattern before use, and names are parsed in US
        // English.
        return DateValue.parse(input, pattern, alwaysUTC, true, Locale.US);
    }

    /**
	 * Parses a date/time value formatted according to the specified parse pattern, with
	 * the specified UTC flag, and localizing the parse according to the given locale.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param pattern			The date pattern to use for parsing
	 * @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	 * @param convertPattern	If <code>true</code>, the pattern will be converted to a Java date pattern
	 * @param locale			The <code>Locale</code> to use in parsing day and month names
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parse(String input, String pattern, boolean alwaysUTC, boolean convertPattern, Locale locale) throws DateException
    {
        // parseAnyway true means a non-matching entry records an error; the result still comes
        // from the fallback parse when no entry matches.
        return DateValue.parse(input, pattern, alwaysUTC, convertPattern, true, locale);
    }

    public static DateValue parse(String input, String pattern, boolean alwaysUTC, boolean convertPattern, boolean parseAnyway, Locale locale) throws DateException
    {
        // assumeOracle false makes the numeric keywords produce local-time values.
        return DateValue.parseWithPatterns(input, pattern, alwaysUTC, convertPattern, parseAnyway, locale, false);
    }

    /**
	 * Parses a date/time value formatted according to the specified parse patterns, with
	 * the specified UTC flag, and localizing the parse according to the given locale.
	 * Falls back to {@link #parse(String, boolean)} when no pattern matches.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param pattern			The date patterns to use for parsing, separated by ';'
	 * @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	 * @param convertPattern	If <code>true</code>, the pattern will be converted to a Java date pattern
	 * @param locale			The <code>Locale</code> to use in parsing day and month names
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parseWithPatterns(String input, String pattern, boolean alwaysUTC, boolean convertPattern, boolean parseAnyway, Locale locale, boolean assumeOracle) throws DateException
    {
        // date becomes non-null only on a full match, and parseException remembers the latest
        // failure; either condition at the end sends the input to the general parser.
        DateValue date = null;
        DateParseException parseException = null;
        // The cache key is the raw length, measured before normalization, so it agrees with the
        // length parseAny uses for its lookups.
        int inputLength = input.length();
        // The untouched text feeds applyFractionalSeconds, which needs digits beyond the three
        // kept by normalization, and the final fallback.
        String patternInput = input;
        // Trims, fixes the fraction to three digits and may rewrite a trailing offset, depending
        // on the pattern; see normalizeInput.
        input = DateValue.normalizeInput(input, pattern);

        // Loop through patterns until one succeeds, assuming the first to match is correct.
        if (!StringUtils.isNullOrEmpty(pattern)) {
            // Entries are separated by ';' and tried left to right; the first full match ends the
            // loop, so "yyyy-MM-dd;MM/dd/yyyy" gives the dashed form priority.
            String stringPatterns[] = StringUtils.split(pattern, true, ';');
            for (int i = 0; i < stringPatterns.length; i++) {
                try {
                    String stringPattern = stringPatterns[i];

                    // Handle unix times
                    if (pattern.equals("UNIX") || pattern.equals("UNIXMILIS") || pattern.equals("TICKS") || pattern.equals("FILETICKS")) {
                        boolean isNumber = StringUtils.isNumeric(input, true);
                        // A leading + or - is stripped and the remainder retested, so signed input
                        // such as -1500 counts as numeric.
                        if (!isNumber && input.length() > 1 && (input.charAt(0) == '-' || input.charAt(0) == '+')) {
							isNumber = StringUtils.isNumeric(input.substring(1), true);
                        }
                        if (!isNumber) {
                            // Non-numeric text leaves date null, so the end of the method falls
                            // back to the general parser.
                            parseException = new DateParseException("Error parsing Date value [" + input + "].");
                            continue;
                        }
                        double d = StringUtils.toDouble(input, 0.5);
                        if (d != 0.5) {
                            // Range checking is always on here, so, for example, a UNIX value of
                            // 10,000,000,000 or more yields null.
                            date = DateValue.parseNumeric(stringPattern, (long) d, assumeOracle, patternInput, true);
                            if (date != null) {
    	                        return date;
                            }
                        }
                        // A null result from parseNumeric moves on to the next entry; with no
                        // match the general parser takes over.
                        continue;
                    }

                    // Handle JSON
                    if (stringPattern.equals("ODATA")) {
                        // Only text containing "Date(" is handed to parseJsonDate, whose result
                        // returns without any further check.
                        if (!StringUtils.isNullOrEmpty(input) && input.indexOf("Date(") > -1) {
                            return DateValue.parseJsonDate(input, false);
                        }
                        continue;
                    }

                    if (convertPattern) {
                        // Conversion happens per entry and is memoized in patternCache.
                        stringPattern = DateValue.convertPattern(stringPattern);
                    }
                    ParsePosition position = new ParsePosition(0);
					// A fresh non-lenient format per entry, so impossible dates such as 2024-02-30
					// fail instead of rolling over, and the shared thread format is left alone.
					SimpleDateFormat parser = new SimpleDateFormat(stringPattern, locale);
					parser.setLenient(false);

					if (alwaysUTC) {
						// Without alwaysUTC the format keeps the default zone; an offset in the
						// text read by a zone letter in the pattern overrides either zone.
						parser.setTimeZone(DateValue.gmtZone);
					}

					// Parse the date from the field and test it
					date = new DateValue(parser.parse(input, position));
					// The ParsePosition form of parse returns null instead of throwing and leaves
					// the index at 0, so this length test rejects both failures and partial
					// matches: "2024-03-05 extra" parses a prefix with yyyy-MM-dd but is rejected.
					if (input.length() != position.getIndex()) {
    					date = null;
    					// With parseAnyway false a miss records nothing; either way date is null
    					// and the next entry is tried.
    					parseException = (parseAnyway) ? new DateParseException("Error parsing Date value [" + input + "].") : null;
    				} else {
    					// Reads fraction digits from the raw text, since normalization cut them to
    					// three.
    					applyFractionalSeconds(date, patternInput, stringPattern);
					}
					if (date != null) {
						// Records the pattern under the raw length, so later parseAny calls on
						// this thread try it first.
						DateValue.rememberPattern(inputLength, stringPattern);
						break;
					}
                } catch (Exception e) {
                    // Catches, among others, the IllegalArgumentException SimpleDateFormat throws
                    // for a pattern with unknown letters.
                    parseException = new DateParseException("Error parsing Date value [" + input + "].");
                }
            }
        }

		// Either no match or any recorded parseException routes the raw text to
		// parse(patternInput, alwaysUTC), which uses Locale.US rather than the caller's locale and
		// throws DateParseException when no stage matches.
		if (date == null || parseException != null) {
			return DateValue.parse(patternInput, alwaysUTC);
		}
		return date;
    }

    /**
	 * Parses a date/time value by trying cached, standard and locale-specific patterns.
	 *
	 * @param input		A <code>String</code> containing the value to be parsed
	 * @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	 * @param locale			The <code>Locale</code> to use in parsing day and month names
	 * @return					A <code>DateValue</code> instance with the parsed data
	 * @throws DateException
	 */
    public static DateValue parseWithLocale(String input, boolean alwaysUTC, Locale locale) throws DateException
    {
        // Runs parseAny with failOnFail true.
        return DateValue.parseAny(input, alwaysUTC, locale, true);
    }

    /**
     * Stages in order: patterns cached for this input length on this thread, the locale's short
     * date style, a positive integer read as file ticks, the parsePatterns table, then every JDK
     * date-time, date-only and time-only style for the locale. The first full match returns; if
     * every stage misses, a DateParseException naming the raw text is thrown.
     */
    public static DateValue parseAny(String input, boolean alwaysUTC, Locale locale, boolean failOnFail) throws DateException
    {
        // Throw an error on empty input
        if (StringUtils.isNullOrEmpty(input)) {
            // Null or empty input fails at once rather than reaching any stage.
            throw new DateParseException("The date value is null or empty"); // NON-NLS
        }

        DateValue date = null;
        String patternInput = input;
        // Measured on the raw text, matching the key every stage passes to rememberPattern.
        int inputLength = input.length();

        // Normalization with no pattern always considers the offset rewrite for strings over ten
        // characters. The cache and table stages pass the raw patternInput to parseStrict, which
        // normalizes it again with the pattern in hand.
        input = DateValue.normalizeString(input);

        // Look for the patterns that matched earlier input strings of the same length.
        HashMap threadCache = DateValue.getThreadCache();
        if (threadCache.containsKey(inputLength)) {

            // Patterns are retried in the order they first succeeded. After "2024-03-05" matched
            // yyyy-MM-dd, another ten-character input such as "03/05/2024" first fails yyyy-MM-dd
            // here, then moves on to later entries or stages.
            Vector attemptedPatterns = (Vector) threadCache.get(inputLength);
            if (attemptedPatterns != null) {
                for (int i = 0; i < attemptedPatterns.size(); i++) {
                    String oldPattern = (String) attemptedPatterns.get(i);
                    try {
                        // parseStrict throws on any mismatch, which the empty catch turns into
                        // trying the next remembered pattern; convertPattern is false because
                        // remembered patterns are already in SimpleDateFormat form.
                        date = DateValue.parseStrict(patternInput, oldPattern, alwaysUTC, false, locale);
                        return date;
                    } catch (Exception e) {
                    }
                }
            }
        }

        // First, use the default date format and see if it blows up
        DateFormat parser;
        // One ParsePosition serves every later attempt, so each loop resets its index before
        // parsing.
        ParsePosition position = new ParsePosition(0);
        try {
            // A new short-style date format for the locale on each call, so setting its zone below
            // affects no other caller.
            parser = DateValue.defaultDateFormat(locale);
            parser.setLenient(false);

            if (alwaysUTC) {
				parser.setTimeZone(DateValue.gmtZone);
            }
            date = new DateValue(parser.parse(input, position));
            // A match must consume the whole normalized string, otherwise date is cleared.
            if (input.length() != position.getIndex()) {
            	date = null;
            } else { // Remember the pattern for next time
	            // The locale's short pattern is recorded under this length, so the cache stage
	            // offers it first for same-length input on this thread.
	            String patternUsed = ((SimpleDateFormat) parser).toPattern();
	            DateValue.rememberPattern(inputLength, patternUsed);
	            DateValue.applyFractionalSeconds(date, patternInput, patternUsed);
            }
        } catch (Exception e) {}
        try {
        	// Text that StringUtils.isInteger accepts and that converts to a positive long is
        	// taken as a file-tick count and returned before any text pattern is tried.
        	if (StringUtils.isInteger(input)) {
              long ticks = StringUtils.toLong(input, -1L);
              if (ticks > 0L) {
            	  return new DateValue(ticks, true);
              }
        	}
        } catch (Exception ex) {
        }

        // Try to parse the date using all available pattern strings
        for (int i = 0; i < DateValue.parsePatterns.length; i++) {
            try {
                // Table order is priority: the first entry that consumes the whole string wins and
                // is remembered by parseStrict, so a pattern inserted earlier takes precedence
                // over every later one.
                date = DateValue.parseStrict(patternInput, DateValue.parsePatterns[i], alwaysUTC, false, locale);
                return date;
            } catch (Exception e) {}
        }

        // Try every combination of the java short, medium, long and full formats
        for (int dateFormat = DateFormat.SHORT; dateFormat >= DateFormat.FULL; dateFormat--) {
			// DateFormat.SHORT is 3 and FULL is 0, so both loops count 3, 2, 1, 0 and try all
			// sixteen date and time style pairs for the locale.
			for (int timeFormat = DateFormat.SHORT; timeFormat >= DateFormat.FULL; timeFormat--) {
            	parser = DateFormat.getDateTimeInstance(dateFormat, timeFormat, locale);
	            parser.setLenient(false);
	            // Reset because the ParsePosition is shared across attempts and a partial match
	            // leaves its index advanced.
	            position.setIndex(0);
				if (alwaysUTC) {
					parser.setTimeZone(DateValue.gmtZone);
				}
	        	date = new DateValue(parser.parse(input, position));
	            // Success requires the whole normalized string; the style's pattern is then
	            // remembered and any extra fraction digits applied.
	            if (input.length() == position.getIndex()) {
					String patternUsed = ((SimpleDateFormat) parser).toPattern();
					DateValue.rememberPattern(inputLength, patternUsed);
					DateValue.applyFractionalSeconds(date, patternInput, patternUsed);
					return date;
	            } else {
	                date = null;
	            }
        	}
		}

        // Try and parse just a date
		for (int format = DateFormat.SHORT; format >= DateFormat.FULL; format--) {
            // Date-only styles; the parsed time of day is midnight in the format's zone because no
            // time fields are set.
            parser = DateFormat.getDateInstance(format, locale);
            parser.setLenient(false);
            position.setIndex(0);
            if (alwaysUTC) {
				parser.setTimeZone(DateValue.gmtZone);
            }
            date = new DateValue(parser.parse(input, position));
            if (input.length() == position.getIndex()) {
				String patternUsed = ((SimpleDateFormat) parser).toPattern();
				DateValue.rememberPattern(inputLength, patternUsed);
				DateValue.applyFractionalSeconds(date, patternInput, patternUsed);
				return date;
            } else {
                date = null;
            }
		}

        // Try just a time
		for (int format = DateFormat.SHORT; format >= DateFormat.FULL; format--) {
            // Time-only styles; a parsed time falls on 1970-01-01 in the format's zone because no
            // date fields are set.
            parser = DateFormat.getTimeInstance(format, locale);
            parser.setLenient(false);
            position.setIndex(0);
            if (alwaysUTC) {
				parser.setTimeZone(DateValue.gmtZone);
            }
            date = new DateValue(parser.parse(input, position));
            if (input.length() == position.getIndex()) {
	            String patternUsed = ((SimpleDateFormat) parser).toPattern();
	            DateValue.rememberPattern(inputLength, patternUsed);
	            DateValue.applyFractionalSeconds(date, patternInput, patternUsed);
	            return date;
            } else {
                date = null;
            }
		}

        if (date == null) {
            // Reached only after every stage missed; the message quotes the raw text.
            throw new DateParseException("Error parsing Date value [" + patternInput + "].");
        }
        return date;
    }

    /**
	* Parses a date/time value formatted according to the specified parse pattern, with
	* the specified UTC flag.
	*
	* @param input		A <code>String</code> containing the value to be parsed
	* @param pattern			The date pattern to use for parsing
	* @param alwaysUTC			If <code>true</code>, times will be parsed and stored internally as UTC.
	* @param convertPattern		If <code>true</code>, the pattern will be converted to a Java date pattern
	* @return					A <code>DateValue</code> instance with the parsed data
	* @throws Exception
	 */
    public static DateValue parseWithPattern(String input, String pattern, boolean alwaysUTC, boolean convertPattern) throws Exception
    {
        // US-English names with optional conversion; a mismatch throws DateParseException instead
        // of falling back.
        return DateValue.parseStrict(input, pattern, alwaysUTC, convertPattern, Locale.US);
    }

    /**
     * Single-pattern strict parse through the thread's shared format: normalizes with the pattern,
     * optionally converts it, requires the whole string to be consumed, applies fraction digits
     * from the raw text and remembers the pattern under the raw length. It never falls back, so
     * callers use its exception as the miss signal.
     */
    public static DateValue parseStrict(String input, String pattern, boolean alwaysUTC, boolean convertPattern, Locale locale) throws DateException
    {
        int originalLength = input.length();
        String originalInput = input;
        // The pattern decides whether the trailing offset is rewritten, so a pattern that fails
        // normalizeInput's check for Z keeps the offset text as written.
        input = DateValue.normalizeInput(input, pattern);
        if (convertPattern) {
            pattern = DateValue.convertPattern(pattern);
        }
        // The shared per-thread format is reused, so this pattern replaces whatever the last
        // cachedFormat caller on this thread applied.
        SimpleDateFormat dateFormat = DateValue.cachedFormat(pattern, locale);
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);

        // Temporarily set the time zone if necessary
        if (alwaysUTC) {
            // cachedFormat has already set the default zone; alwaysUTC replaces it with GMT for
            // this parse, and the next cachedFormat call on the thread resets it.
            dateFormat.setTimeZone(DateValue.gmtZone);
        } else if (dateFormat.getTimeZone().equals(DateValue.gmtZone)) {
            dateFormat.setTimeZone(TimeZone.getDefault());
        }

        // The whole input must be consumed by the pattern
        DateValue date = new DateValue(dateFormat.parse(input, position));
        if (input.length() != position.getIndex()) {
            // The message quotes the normalized text, which can differ from the caller's, for
            // instance with its fraction cut to three digits.
            throw new DateParseException("Error parsing Date value [" + input + "].");
        }
        DateValue.applyFractionalSeconds(date, originalInput, pattern);
        // Remembered only after success, under the raw length that parseAny's cache lookup uses.
        DateValue.rememberPattern(originalLength, pattern);
        return date;
    }

    /**
	 * Stores the specified pattern in the internal caches.
	 *
	 * @param inputLength	The length of the date string, which is the key of the pattern list.
	 */
    private static void rememberPattern(int inputLength, String successPattern)
    {
        // Each thread keeps its own list per length, and nothing removes entries, so a list grows
        // with every distinct successful pattern for that length.
        HashMap threadCache = DateValue.getThreadCache();
        if (!threadCache.containsKey(inputLength)) {
            Vector attemptedPatterns = new Vector();
            attemptedPatterns.add(successPattern);
            threadCache.put(inputLength, attemptedPatterns);
        } else {
            // Add the new pattern to the existing pattern list, if it does not already exist.
            Vector attemptedPatterns = (Vector) threadCache.get(inputLength);
            // Vector.contains compares with String.equals, so a pattern already listed is not
            // added twice and keeps its original position.
            if (!attemptedPatterns.contains(successPattern)) {
                attemptedPatterns.add(successPattern);
            }
        }
    }

	/**
	 * Retrieves a non-lenient short-format date format using the specified locale.
	 *
	 * @param locale  Locale object.
	 * @return        Short format DateFormat object.
	 */
    private static SimpleDateFormat defaultDateFormat(Locale locale)
    {
        // getDateInstance yields a new format on each call; it is cast to SimpleDateFormat because
        // parseAny later calls toPattern on it.
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
        dateFormat.setLenient(false);

        return dateFormat;
    }

    private static SimpleDateFormat cachedFormat(String pattern, Locale locale)
    {
        // Reuses the thread's format when it exists and was built for an equal locale; otherwise a
        // new short-style date format for that locale replaces it before the pattern is applied.
        SimpleDateFormat dateFormat = DateValue.threadFormat.get();
        Locale currentLocale = DateValue.threadLocale.get();
        // threadLocale is null only while threadFormat is, so the null check on dateFormat
        // short-circuits before currentLocale is used.
        if (dateFormat == null || !currentLocale.equals(locale)) {
            // Create a format based on the locale.
            dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance(DateFormat.SHORT, locale);
            dateFormat.setLenient(false);
            DateValue.threadFormat.set(dateFormat);
            DateValue.threadLocale.set(locale);
        }
        // Resets the zone on every call, so a GMT zone set by an earlier caller does not carry
        // into this one.
        dateFormat.setTimeZone(TimeZone.getDefault());
        // applyPattern runs only when the requested pattern differs from the one already in place.
        if (!dateFormat.toPattern().equals(pattern)) {
            dateFormat.applyPattern(pattern);
        }
        return dateFormat;
    }


    /**
     * Method parseAnyOf
     *
     * @param input
     * @param patterns
     * @param alwaysUTC
     * @param convertPatterns
     * @param parseAnyway
     * @param locale
     * @param assumeOracle
     * @param checkNumericRange
     * @return
     *
     * @throws DateException
     */
    public static DateValue parseAnyOf(String input, String patterns[], boolean alwaysUTC, boolean convertPatterns, boolean parseAnyway, Locale locale, boolean assumeOracle, boolean checkNumericRange) throws DateException
    {
        // Delegates with failOnFail true.
        return DateValue.parseAnyOf(input, patterns, alwaysUTC, convertPatterns, parseAnyway, locale, assumeOracle, checkNumericRange, true);
    }

    /**
     * Tries each entry of patterns in order: numeric keywords through parseNumeric, ODATA through
     * parseJsonDate, anything else through the thread's shared format with a full-match check. The
     * first hit returns; a null or empty array, or no hit, falls back to parseAny with the raw
     * text and the caller's locale.
     */
    public static DateValue parseAnyOf(String input, String patterns[], boolean alwaysUTC, boolean convertPatterns, boolean parseAnyway, Locale locale, boolean assumeOracle, boolean checkNumericRange, boolean failOnFail) throws DateException
    {
        // Keep a replica of the input before the input normalization process
        int originalLength = input.length();
        // The raw text is kept for fraction digits, the UNIX fraction and the fallback, and its
        // length is the cache key.
        String originalInput = input;
        DateValue date = null;
        // Normalized once for all entries with no pattern, so the trailing offset rewrite applies
        // whichever entry matches.
        input = DateValue.normalizeString(input);

        // This method accepts one or more formats
        if (patterns != null) {

            // Loop through patterns until one succeeds, assuming the first to match is correct.
            for (int i = 0; i < patterns.length; i++) {
                try {
                    String stringPattern = patterns[i];

                    // Handle unix times
                    if (stringPattern.equals("UNIX") || stringPattern.equals("UNIXMILIS") || stringPattern.equals("UNIX_17") || stringPattern.equals("TICKS") || stringPattern.equals("FILETICKS")) {
                        boolean isNumber = StringUtils.isNumeric(input, true);
                        // A leading sign is stripped for the retest, so signed values pass.
                        if (!isNumber && input.length() > 1 && (input.indexOf('-') == 0 || input.indexOf('+') == 0)) {
                            isNumber = StringUtils.isNumeric(input.substring(1), true);
                        }
                        if (!isNumber) {
                            continue;
                        }

                        // Parse this as a long
                        try {
                            // -1 is the failure marker for toLong, so the literal input -1 is
                            // skipped too.
                            long dbl = StringUtils.toLong(input, -1L);
                            if (dbl == -1) {
								continue;
							}
                            // checkNumericRange is passed through; with it false, any keyword
                            // accepts any value.
                            date = DateValue.parseNumeric(stringPattern, dbl, assumeOracle, originalInput, checkNumericRange);
                            if (date != null) {
                                return date;
                            }
                        } catch (DateException e) {
                            // If parseNumeric throws a DateException, the text is read again as a
                            // double, truncated to a long and tried once more; 0.5 marks a failed
                            // conversion.
                            double d = StringUtils.toDouble(input, 0.5);
                            if (d != 0.5) {
                                date = DateValue.parseNumeric(stringPattern, (long) d, assumeOracle, originalInput, checkNumericRange);
                                if (date != null) {
                                    return date;
                                }
                            }
                        }
                        // Numeric keywords never reach the text parser, even when both numeric
                        // tries return null.
                        continue;
                    }

                    // Handle JSON - short circuit
                    if (stringPattern.equals("ODATA")) {
                        if (!StringUtils.isNullOrEmpty(input) && input.indexOf("Date(") > -1) {
                            // A "Date(" value returns immediately through parseJsonDate, whose own
                            // failures yield a fixed value rather than an exception.
                            return DateValue.parseJsonDate(input, false);
                        }
                        continue;
                    }

                    if (convertPatterns) {
                        stringPattern = DateValue.convertPattern(stringPattern);
                    }
					// Uses the thread's shared format, so this entry's pattern replaces the
					// previous one on that instance.
					SimpleDateFormat parser = cachedFormat(stringPattern, locale);
                    ParsePosition position = new ParsePosition(0);
                    // The zone is GMT only for alwaysUTC; otherwise cachedFormat has already set
                    // the default zone.
                    if (alwaysUTC) {
                        parser.setTimeZone(DateValue.gmtZone);
                    } else if (parser.getTimeZone().equals(DateValue.gmtZone)) {
                        parser.setTimeZone(TimeZone.getDefault());
                    }

                    // Parse the date from the field
                    date = new DateValue(parser.parse(input, position));
                    // Partial matches are rejected: the position must reach the end of the
                    // normalized text.
                    if (position.getIndex() != input.length()) {
                    	date = null;
                    } else {
                        DateValue.applyFractionalSeconds(date, originalInput, stringPattern);
                    }

                    // Remember the date
                    if (date != null) {
                        // Remembered under the raw length; break leaves the loop with date set,
                        // which skips the fallback.
                        DateValue.rememberPattern(originalLength, stringPattern);
                        break;
                    }
                } catch (Exception e) {
                    // Any exception, for instance from applyPattern with unknown letters, just
                    // moves on to the next entry.
                    date = null;
                }
            }
        }

        // Fall back to the general patterns
        if (date == null) {
            // parseAny gets the raw text and the caller's locale and throws DateParseException
            // when all its stages miss.
            date = DateValue.parseAny(originalInput, alwaysUTC, locale, failOnFail);
        }

        return date;
    }

    /**
     * Method parseNumeric
     *
     * @param stringPattern
     * @param dbl
     * @param assumeOracle
     * @param originalInput
     * @param checkRange		If <code>true</code>, the value must lie in the range typical for the pattern
     *
     * @return
     *
     * @throws DateException
     */
    public static DateValue parseNumeric(String stringPattern, long dbl, boolean assumeOracle, String originalInput, boolean checkRange) throws DateException
    {
        // Returns null when the keyword is unknown or the value falls outside that keyword's
        // range, and callers read null as no match. Every conversion except FILETICKS passes
        // !assumeOracle as its alwaysLocal flag.
        DateValue date = null;
        // With checkRange, UNIX accepts values below 10,000,000,000, so at most ten digits for
        // positive input, as seconds since 1970.
        if (stringPattern.equals("UNIX") && (!checkRange || (dbl < 10000000000L))) {
            date = DateValue.fromUnixSeconds(dbl, !assumeOracle);
            boolean isScientific = originalInput.contains("E") || originalInput.contains("e");
            // Seven fraction digits are recovered when the raw text has no exponent and its '.'
            // sits exactly eight characters from the end. For "1700000000.1234567" the point is at
            // index 10 of 18: digits 123 add 123 ms, and 4567 times 100 gives 456700 ns.
            // assumeOracle true turns this off.
            if (!assumeOracle && !isScientific && originalInput.indexOf('.') == originalInput.length() - 8) {
                date.addMilliseconds(StringUtils.toInt(originalInput.substring(originalInput.length() - 7, originalInput.length() - 4)));
                date.setNanos(StringUtils.toInt(originalInput.substring(originalInput.length() - 4)) * 100);
            }
        } else if (stringPattern.equals("UNIXMILIS") && (!checkRange || (dbl < 10000000000000L))) {
            // UNIXMILIS takes milliseconds since 1970, below 10,000,000,000,000 when range
            // checking.
            date = DateValue.fromUnixMillis(dbl, !assumeOracle);
        } else if (stringPattern.equals("UNIX_17") && (!checkRange || (dbl < 100000000000000000L))) {
            // UNIX_17 is divided by 10,000 to milliseconds, so 17,000,000,000,000,000 becomes
            // 1,700,000,000,000 ms; the check keeps values below 10^17.
            date = DateValue.fromUnixMillis(dbl / 10000, !assumeOracle);
        } else if (stringPattern.equals("TICKS") && (!checkRange || (dbl > 500000000000000000L))) {
            // TICKS counts from 0001-01-01 and, with range checking, is accepted only above
            // 500,000,000,000,000,000.
            date = DateValue.fromTicks(dbl, !assumeOracle);
        } else if (stringPattern.equals("FILETICKS") && (!checkRange || (dbl > 50000000000000000L && dbl < 200000000000000000L))) {
            // FILETICKS counts from 1601-01-01 and is accepted between 5 × 10^16 and 2 × 10^17
            // exclusive; it is built directly, so the result keeps the default zone whatever
            // assumeOracle says.
            date = new DateValue(dbl, true);
        }
        // Null here means no keyword branch applied.
        return date;
    }

    /**
     * Method applyFractionalSeconds
     *
     * @param date
     * @param input
     * @param stringPattern
     */
    public static void applyFractionalSeconds(DateValue date, String input, String stringPattern) throws DateException
    {
        // Apply fractional nanoseconds if they are in the original format
        int millisDigitsLeft = 3;
        // Only fraction digits beyond the first three are collected; those three are already in
        // the parsed milliseconds, and up to six more make nanos.
        int nanoDigitsLeft = 6;
        int nanos = 0;
        // Runs only for patterns with a fraction field after '.' or ',' or for the UNIX keyword;
        // otherwise the date is left untouched.
        if (stringPattern.indexOf(".S") > -1 || stringPattern.indexOf(",S") > -1 || stringPattern.equals("UNIX")) {

            // Find the last occurrence of a decimal point
            int decimalPoint = Math.max(input.lastIndexOf('.'), input.lastIndexOf(','));
            // The last '.' or ',' in the raw text starts the fraction, so any earlier separator is
            // ignored.
            if (input != null && decimalPoint > -1) {
                // Scanning stops at the first non-digit, such as the sign of a trailing offset, or
                // after six nanosecond digits.
                for (int i = decimalPoint + 1; i < input.length(); i++) {
                    char c = input.charAt(i);
                    if (c < '0' || c > '9') {
                        break;
                    }
                    if (millisDigitsLeft > 0) {
                        // The first three digits are already part of the milliseconds
                        millisDigitsLeft--;
                    } else {
                        if (nanoDigitsLeft <= 0) {
                            break;
                        }
                        nanoDigitsLeft--;
                        nanos = nanos * 10 + (c - '0');
                    }
                }
            }
        }
        // Fewer than six digits are scaled up: "45.1234567" skips 123, collects 4567 with two
        // places left and multiplies by 100 to 456700 ns. A zero result leaves existing nanos,
        // such as those from a Timestamp, unchanged.
        if (nanoDigitsLeft < 6 && nanos != 0) {
            while (nanoDigitsLeft > 0) {
                nanoDigitsLeft--;
                nanos = nanos * 10;
            }
            date.setNanos(nanos);
        }
    }

	/**
	 * Gets a <code>DateValue</code> instance set to the current system time and date in the current local timezone.
	 *
	 * @return	A <code>DateValue</code> instance set to the current system time and date.
	 */
    public static DateValue now()
    {
        // Local wall clock in the default zone, with the utc flag false.
        return new DateValue();
    }

	/**
	 * Gets a <code>DateValue</code> instance set to the current system time converted to UTC.
	 *
	 * @return	A <code>DateValue</code> instance set to the current UTC time.
	 */
    public static DateValue today()
    {
        // toUtc builds a new utc-flagged value whose fields show the UTC wall clock; at 10:00 in a
        // +02:00 zone its hour reads 8.
        return new DateValue().toUtc();
    }

	/**
     * Determines whether the specified year is a leap year.
     *
     * @param year		The year to be tested for leapiness.
     * @return			<code>true</code> if the year constitutes a leap year. <code>false</code> otherwise.
	 * @throws DateException	The year is outside of the range 1-9999
     */
    public static boolean isLeapYear(int year) throws DateException
    {
        // Only years 1 to 9999 are accepted; anything else throws DateParseException.
        if ((year < 1) || (year > 9999)) {
            throw new DateParseException("The year is out of range. (0 < year < 9999)");
        }

        // Calculate the leap year
        else if ((year % 4) != 0) {
            // Gregorian rule: 2024 is a leap year, 1900 is not because it divides by 100 but not
            // by 400, and 2000 is because it divides by 400.
            return false;
        } else if ((year % 100) == 0) {
            return ((year % 400) == 0);
        } else {
            return true;
        }
    }

	/**
	 * Adds the specified number of days to this date.
	 *
	 * @param numberOfDays		The number of discrete days to add to the date (negative allowed)
	 */
    public void addDays(int numberOfDays)
    {
        // Calendar.add carries into larger fields, so adding 1 day to January 31 gives February 1;
        // adding to DAY_OF_YEAR behaves like adding days to the date.
        this.ensureCalendar();
        this.calendar.add(Calendar.DAY_OF_YEAR, numberOfDays);
    }

	/**
	 * Adds the specified number of hours to this date.
	 *
	 * @param numberOfHours		The number of discrete hours to add to the date (negative allowed)
	 */
    public void addHours(int numberOfHours)
    {
        this.ensureCalendar();
        this.calendar.add(Calendar.HOUR_OF_DAY, numberOfHours);
    }

	/**
	 * Adds the specified number of milliseconds to this date.
	 *
	 * @param numberOfMilliseconds		The number of discrete milliseconds to add to the date (negative allowed)
	 */
    public void addMilliseconds(int numberOfMilliseconds)
    {
        this.ensureCalendar();
        // The amount must fit an int; addMillis takes long amounts.
        this.calendar.add(Calendar.MILLISECOND, numberOfMilliseconds);
    }

    /**
     * Long amounts above Integer.MAX_VALUE are added in chunks: 5,000,000,000 ms becomes two adds
     * of 2,147,483,647 and one of 705,032,706. Negative amounts skip the loop and go straight to
     * the final cast.
     */
    public void addMillis(long numberOfMilliseconds)
    {
        this.ensureCalendar();
        while (numberOfMilliseconds > Integer.MAX_VALUE) {
            this.calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
            numberOfMilliseconds -= Integer.MAX_VALUE;
        }
        this.calendar.add(Calendar.MILLISECOND, (int) numberOfMilliseconds);
    }

	/**
	 * Adds the specified number of minutes to this date.
	 *
	 * @param numberOfMinutes		The number of discrete minutes to add to the date (negative allowed)
	 */
    public void addMinutes(int numberOfMinutes)
    {
        this.ensureCalendar();
        this.calendar.add(Calendar.MINUTE, numberOfMinutes);
    }

	/**
	 * Adds the specified number of months to this date.
	 *
	 * @param numberOfMonths		The number of discrete months to add to the date (negative allowed)
	 */
    public void addMonths(int numberOfMonths)
    {
        this.ensureCalendar();
        // Month addition clamps the day to the new month's length, so January 31 plus one month
        // gives February 28 or 29.
        this.calendar.add(Calendar.MONTH, numberOfMonths);
    }

	/**
	 * Adds the specified number of seconds to this date.
	 *
	 * @param numberOfSeconds		The number of discrete seconds to add to the date (negative allowed)
	 */
    public void addSeconds(int numberOfSeconds)
    {
        this.ensureCalendar();
        this.calendar.add(Calendar.SECOND, numberOfSeconds);
    }

	/**
	 * Adds the specified number of seconds to this date.
	 *
	 * @param numberOfSeconds		The number of discrete seconds to add to the date (negative allowed)
	 */
    public void addSecondsLong(long numberOfSeconds)
    {
        // Same chunking as addMillis, in seconds: 3,000,000,000 s is added as 2,147,483,647 and
        // then 852,516,353.
        this.ensureCalendar();
        while (numberOfSeconds > Integer.MAX_VALUE) {
            this.calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
            numberOfSeconds -= Integer.MAX_VALUE;
        }
        this.calendar.add(Calendar.SECOND, (int) numberOfSeconds);
    }

    /**
     * Keeps only the part below one millisecond, since whole milliseconds live in the calendar:
     * 123456789 becomes 456789.
     */
    public void setNanos(int _nanos)
    {
        this.nanos = _nanos % 1000000;
    }

    public int getTotalNanos()
    {
        // Joins calendar milliseconds and stored nanos: 123 ms and 456789 ns give 123456789, at
        // most 999,999,999, within int range.
        return (this.getMillisecond() * 1000000) + this.nanos;
    }

	/**
	 * Adds the specified number of years to this date.
	 *
	 * @param numberOfYears		The number of discrete years to add to the date (negative allowed)
	 */
    public void addYears(int numberOfYears)
    {
        this.ensureCalendar();
        // Adding a year to February 29 yields February 28, because the calendar clamps the day.
        this.calendar.add(Calendar.YEAR, numberOfYears);
    }

	/**
	 * Compares this date with another date.
	 *
	 * @param dateToCompare		The date to be compared with
	 * @return					a negative integer, zero, or a positive integer as this date is before, equal to, or after the date to be compared with.
	 */
    public int compareTo(DateValue dateToCompare)
    {
        // Both sides are turned into calendars first; Calendar.compareTo compares instants in
        // milliseconds, so zones and nanos do not affect the order.
        this.ensureCalendar();
        dateToCompare.ensureCalendar();
        return this.calendar.compareTo(dateToCompare.calendar);
    }

	/**
	 * Tests this date for equality with another date.
	 *
	 * @param dateToCompare		The date to be compared with
	 * @return					A boolean value determining whether the calendars of both dates are equal.
	 */
    public boolean equalsDate(DateValue dateToCompare)
    {
        this.ensureCalendar();
        dateToCompare.ensureCalendar();
        // Calendar.equals compares the instant and calendar settings such as the zone, so the same
        // instant held in different zones is not equal; nanos are not compared.
        return this.calendar.equals(dateToCompare.calendar);
    }

	/**
	 * Tests this Date object for equality with another object.
	 *
	 * @param object		The object to be compared with
	 * @return					A boolean value determining whether the given object is an equal date instance.
	 */
    @Override
    public boolean equals(Object object)
    {
        // Any object that is not a DateValue, including null, is unequal.
        if (object instanceof DateValue) {
            return this.equalsDate((DateValue) object);
        } else {
            return false;
        }
    }

	/**
	 * Calculates a hash code value for the current DateValue object, based on its tick value.
	 *
	 * @return		The integer hash code value of the current date.
	 */
    @Override
    public int hashCode()
    {
        // Folds the 64-bit tick count, nanos included, into an int by XOR of its high and low
        // halves.
        long ticks = this.toTicks();
        return (int) (ticks >>> 32) ^ (int) ticks;
    }

	/**
	 * Obtains the difference between two dates measured in the number of discrete intervals between them.
	 *
	 * @param dateToCompare		The date to be compared with this date
	 * @param intervalType		0 day, 1 hour, 2 minute, 3 second, 4 millisecond, 5 week, 6 month, 7 quarter, 8 year
	 *
	 * @throws DateParseException
	 * @return			The difference between this date and the specified date measured in the specified number intervals
	 */
    public long differenceIn(DateValue dateToCompare, int intervalType) throws DateParseException
    {
        this.ensureCalendar();
        dateToCompare.ensureCalendar();

        // Milliseconds from dateToCompare to this, positive when this is later. The first five
        // cases divide with Java's truncation toward zero, so 36 hours gives 1 day and -36 hours
        // gives -1.
        long difference = (this.calendar.getTimeInMillis()) - (dateToCompare.calendar.getTimeInMillis());
        switch (intervalType) {
            case 0: // days
            	return difference / (60 * 60 * 24 * 1000);
            case 1: // hours
            	return difference / (60 * 60 * 1000);
            case 2: // minutes
            	return difference / (60 * 1000);
            case 3: // seconds
            	return difference / (1000);
            case 4: // milliseconds
            	return difference;
            case 5: // weeks
            {
                // Compensate for a daylight saving change between the two dates
                boolean isFirstDaylightTime = TimeZone.getDefault().inDaylightTime(this.toJavaDate());
                boolean isSecondDaylightTime = TimeZone.getDefault().inDaylightTime(dateToCompare.toJavaDate());
                // Both daylight tests use the default zone; when one side is in summer time and
                // the other is not, the difference moves by one hour before dividing.
                if (isFirstDaylightTime && !isSecondDaylightTime) {
                    difference += 60 * 60 * 1000;
                } else if (!isFirstDaylightTime && isSecondDaylightTime) {
                    difference -= 60 * 60 * 1000;
                }
                // A partial week that crosses a week start counts as one more: when this is a
                // Tuesday (2) five days after a Thursday (4), 5 days give 0 whole weeks, and the
                // smaller weekday number adds 1. The negative case mirrors this with a
                // subtraction.
                if (difference > 0 && this.getDayOfWeek() < dateToCompare.getDayOfWeek()) {
                    return (difference / ((long) 60 * 60 * 24 * 7 * 1000)) + 1;
                }
                else if (difference < 0 && this.getDayOfWeek() > dateToCompare.getDayOfWeek()) {
                    return (difference / ((long) 60 * 60 * 24 * 7 * 1000)) - 1;
                } else {
                    return (difference / ((long) 60 * 60 * 24 * 7 * 1000));
                }
            }
            case 6: // months
            	// Calendar months, ignoring days: January 31 to February 1 counts as 1, and
            	// December 2023 to January 2024 gives 1 - 12 + 12 = 1.
            	return this.getMonth() - dateToCompare.getMonth() + (12 * (this.getYear() - dateToCompare.getYear()));
            case 7: // quarters
            	// Quarter numbers with the year carried: Q1 2024 against Q4 2023 gives 1 - 4 + 4 =
            	// 1.
            	return this.getQuarter() - dateToCompare.getQuarter() + (4 * (this.getYear() - dateToCompare.getYear()));
            case 8: // years
            	// Year numbers only, so December 31 to the next January 1 counts as one year.
            	return this.getYear() - dateToCompare.getYear();
            default:
            // Interval types outside 0 to 8 throw.
            throw new DateParseException("An unsupported interval type was specified.");
        }
    }

    public String format(String pattern)
    {
        // Formats with US names, pattern conversion and no forced UTC.
        return this.format(pattern, false);
    }

    public String formatWithLocale(String pattern, boolean forceToUTC, Locale locale)
    {
        // Always converts the pattern before formatting.
        return this.format(pattern, forceToUTC, true, locale);
    }

    public String format(String pattern, boolean forceToUTC, boolean convertPattern, Locale locale)
    {
    	// No explicit zone code.
    	return format(pattern, forceToUTC, convertPattern, locale, null);
    }

	/**
	 * Retrieves the formatted date based on the specified format pattern.
	 *
	 * @param pattern				the date format pattern used to format the date for display
	 * @param forceToUTC			If <code>true</code>, the date is formatted in UTC
	 * @param convertPattern		If <code>true</code>, the pattern will be converted to a Java date pattern
	 * @param locale				The locale to format with, or <code>null</code> for the cached US format
	 * @param timeZoneCode			Optional time zone to format the date in
	 *
	 * @return	A formatted date based on the given format string
	 */
    public String format(String pattern, boolean forceToUTC, boolean convertPattern, Locale locale, String timeZoneCode)
    {
        // An empty pattern falls back to the default pattern
        if (StringUtils.isNullOrEmpty(pattern)) {
            // Falls back to defaultPattern, which then passes through conversion like any custom
            // pattern.
            pattern = defaultPattern;
        }
        // Set once the value to print already holds the UTC wall clock, because this instance is
        // utc-flagged or adutc was built, so forceToUTC does not shift the zone a second time.
        boolean convertedToUtc = false;
        DateValue.ensureFormats();
        DateFormat dateFormat = null;
        // Single-letter codes are matched case-sensitively, while short, full and r ignore case;
        // anything unmatched is treated as a custom pattern.
        boolean isShort = pattern.equals("d") || pattern.equalsIgnoreCase("short");

        DateValue adutc = null;
        // Builds the calendar if needed, so the instant printed below comes from the calendar or
        // from adutc.
        this.ensureCalendar();

        if (isShort) {
            // Codes d and short use index 16, the short date-only style; the standard formats use
            // the default locale from when they were built, not the locale argument.
            dateFormat = DateValue.standardFormats[16];
	    } else if (pattern.equals("D") || pattern.equalsIgnoreCase("full")) {
            // D and full use 19, the full date-only style; f is 12, full date with short time; F
            // is 13, full date with medium time; g is 0 and G is 1, short date with short or
            // medium time.
            dateFormat = DateValue.standardFormats[19];
	    } else if (pattern.equals("f")) {
            dateFormat = DateValue.standardFormats[12];
        } else if (pattern.equals("F")) {
            dateFormat = DateValue.standardFormats[13];
        } else if (pattern.equals("g")) {
            dateFormat = DateValue.standardFormats[0];
        } else if (pattern.equals("G")) {
            dateFormat = DateValue.standardFormats[1];
        } else if (pattern.equalsIgnoreCase("r")) {
            // A fresh format with English names and a fixed pattern, always printed in UTC.
            dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
            forceToUTC = true;
        } else if (pattern.equals("s")) {
			// s uses the thread's shared format with the sortable pattern and the caller's locale,
			// with no UTC shift.
			dateFormat = cachedFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        } else if (pattern.equals("t")) {
            // t and T use the short and medium time-only styles at indices 20 and 21.
            dateFormat = DateValue.standardFormats[20];
        } else if (pattern.equals("T")) {
            dateFormat = DateValue.standardFormats[21];
        } else if (pattern.equals("u")) {
			// u prints a literal Z after the time and forces UTC.
			dateFormat = cachedFormat("yyyy-MM-dd HH:mm:ss'Z'", locale);
            forceToUTC = true;
        } else if (pattern.equals("U")) {
            // U reuses the F format but forces UTC.
            dateFormat = DateValue.standardFormats[13];
            forceToUTC = true;
        } else if (StringUtils.equalsIgnoreCase(pattern, "UNIX")) {
        	// UNIX and UNIXMILIS return numbers rather than formatted text.
        	return this.toUnixSeconds() + "";
        } else if (StringUtils.equalsIgnoreCase(pattern, "UNIXMILIS")) {
        	return this.toUnixMillis() + "";
        } else if (pattern.toLowerCase().equals("file")) {
        	// file, in any letter case, returns file ticks: calendar milliseconds shifted to the
        	// 1601 origin times 10,000 plus nanos / 100, so 456700 ns adds 4567 ticks.
        	return StringUtils.valueOf(unixMillisToFileTime(calendar.getTimeInMillis(), nanos / 100));
        } else {
            if (convertPattern) {
                String originalPattern = pattern;
                // Conversion maps z to Z and Z to ZZZ, and a source ending in Z is then cut at its
                // first Z: "yyyy-MM-dd HH:mm:ssZ" becomes "yyyy-MM-dd HH:mm:ssZZZ" and then
                // "yyyy-MM-dd HH:mm:ss'Z'".
                pattern = DateValue.convertPattern(pattern);
                if (originalPattern.endsWith("Z")) {
                    // A trailing Z is written literally and the value is shown in UTC
                    pattern = pattern.substring(0, pattern.indexOf('Z')) + "'Z'";
                    convertedToUtc = this.utc;
                    // A utc-flagged instance already holds the UTC wall clock; otherwise toUtc
                    // builds adutc, which is what gets printed.
                    if (!convertedToUtc) {
                        adutc = this.toUtc();
                        convertedToUtc = true;
                    }
                }
            }

            // Finds the longest run of '.' plus up to nine S letters and replaces it with literal
            // digits from the value, since a SimpleDateFormat fraction field only reaches
            // milliseconds.
            String curPattern = ".SSSSSSSSS";
            if (pattern.contains(".S")) {
                while (curPattern.length() > 1) {
                    if (!pattern.contains(curPattern)) {
                        curPattern = curPattern.substring(0, curPattern.length() - 1);
                    } else {
                        break;
                    }
                }
                // With 123 ms and 456700 ns the digit string is 123456700, so ".SSSSSSS" becomes
                // ".1234567", printed as is because digits are not pattern letters. Every
                // occurrence of that run is replaced.
                if (curPattern.length() > 1) {
                    String timeVal = String.format("%03d", this.getMillisecond()) + String.format("%06d", this.nanos);
                    pattern = pattern.replace(curPattern, "." + timeVal.substring(0, curPattern.length() - 1));
                }
            }

            // A given locale gets a new format; a null locale uses the thread's shared US format.
            if (locale != null) {
                dateFormat = new SimpleDateFormat(pattern, locale);
            } else {
                dateFormat = cachedFormat(pattern, Locale.US);
            }
        }

        // Format the date using the format pattern and return the result
        TimeZone originalZone = null;
        String formattedDate;
        if (convertedToUtc && pattern.equals("u")) {
            adutc = this.toLocal();
        } else if (!StringUtils.isNullOrEmpty(timeZoneCode)) {
            // An explicit zone code wins over forceToUTC. It is resolved by resolveTimeZone, and
            // the format's previous zone is saved for restoring because standard and cached
            // formats are shared. A code that fails to resolve is ignored, and the format keeps
            // its current zone.
            try {
                originalZone = dateFormat.getTimeZone(); // Copy the original time zone
                dateFormat.setTimeZone(resolveTimeZone(timeZoneCode));
            } catch (Exception e) {
            }
        } else if (!convertedToUtc && forceToUTC) {
            // forceToUTC prints the calendar instant in GMT unless adutc already carries the UTC
            // wall clock.
            dateFormat.setTimeZone(gmtZone);
        } else if (this.calendar.getTimeZone().equals(gmtZone)) {
            // A calendar whose zone is GMT, such as one from DateValue(ticks, fileTicks, false),
            // is printed in GMT so the output matches its fields.
            dateFormat.setTimeZone(gmtZone);
        }
        // adutc is printed when it exists, otherwise this value, each from its raw Date if
        // present, else from its calendar.
        if (adutc != null && adutc.rawDate != null) {
            formattedDate = dateFormat.format(adutc.rawDate);
        } else if (adutc != null) {
            formattedDate = dateFormat.format(adutc.calendar.getTime());
        } else if (this.rawDate != null) {
            formattedDate = dateFormat.format(this.rawDate);
        } else {
            formattedDate = dateFormat.format(this.calendar.getTime());
        }

        // Restores only the zone changed for timeZoneCode.
        if (originalZone != null) {
            dateFormat.setTimeZone(originalZone);
        }
        // A trailing zzz or ZZZ gets a colon before its last two characters, so -0500 becomes
        // -05:00.
        if (pattern.endsWith("zzz") || pattern.endsWith("ZZZ")) {
            formattedDate = formattedDate.substring(0, formattedDate.length() - 2) + ":" + formattedDate.substring(formattedDate.length() - 2);
        }
        return formattedDate;
    }

    public String format(String pattern, boolean useUtc)
    {
        // US names with pattern conversion; useUtc becomes forceToUTC.
        return this.formatWithLocale(pattern, useUtc, Locale.US);
    }

	/**
	 * Retrieves a string representing the date as a formatted value
	 *
	 * @return	A <code>String</code> containing the text representation of the date.
	 */
    @Override
    public String toString()
    {
        // defaultPattern converts to yyyy-MM-dd'T'HH:mm:ssZZZ, so the result looks like
        // 2024-03-05T10:15:30+01:00 after the colon step.
        return this.format(DateValue.defaultPattern);
    }

	/**
	 * Attempts to convert the current date or time value to UTC time.  If it
	 * is already in UTC format, then it returns itself.
	 *
	 * @return		A <code>DateValue</code> instance containing the converted date
	 */
    public DateValue toUtc()
    {
        // Passing null selects the UTC branch of convertTo.
        return this.convertTo(null);
    }

	/**
	 * Converts the current date or time value to UTC time, or, when a <code>TimeZone</code>
	 * is given, shifts it back by that zone's offset.  If it is already in UTC format,
	 * then it returns itself.
	 *
	 * @return		A <code>DateValue</code> instance containing the converted date
	 */
    public DateValue convertTo(Object toTimeZone)
    {
        // A utc-flagged instance returns itself, not a copy, so later changes to the result also
        // change the original.
        if (this.utc) {
    		return this;
        }
    	this.ensureCalendar();
        // Scratch calendar in the default zone and locale; only its zone is replaced below.
        Calendar tempCalendar = Calendar.getInstance();
        Date date1;
        if (toTimeZone == null) {
            tempCalendar.setTimeZone(DateValue.gmtZone);
            tempCalendar.setTimeInMillis(this.calendar.getTimeInMillis());
            // Reads the UTC fields and rebuilds them with the Timestamp constructor, which takes
            // year - 1900, a 0-based month and nanoseconds and interprets them in the default
            // zone. At 10:00 in a +01:00 zone the result shows 09:00.
            date1 = new Timestamp(tempCalendar.get(Calendar.YEAR) - 1900, tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), tempCalendar.get(Calendar.SECOND), tempCalendar.get(Calendar.MILLISECOND) * 1000000);
        } else {
            tempCalendar.setTimeZone((TimeZone) toTimeZone);
            tempCalendar.setTime(this.calendar.getTime());
            // Moves the instant back by that zone's total offset, so in a +05:30 zone 12:00
            // becomes 06:30. The argument must be a TimeZone, or the cast throws
            // ClassCastException.
            tempCalendar.add(Calendar.MILLISECOND, -(tempCalendar.get(Calendar.ZONE_OFFSET) + tempCalendar.get(Calendar.DST_OFFSET)));
            date1 = tempCalendar.getTime();
        }
        // The result is utc-flagged; its Timestamp carries only whole milliseconds, so positive
        // nanos are copied over.
        DateValue date2 = new DateValue(date1, true);
		if (this.nanos > 0) {
			date2.setNanos(this.nanos);
		}
		return date2;
    }

	/**
	 * Attempts to convert the current date or time value to local time.  If it
	 * is already in local format, then it returns itself.
	 *
	 * @return		A <code>DateValue</code> instance containing the converted date
	 */
    public DateValue toLocal()
    {
        // A value without the utc flag returns itself.
        if (!this.utc) {
			return this;
        }
        this.ensureCalendar();

        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeZone(TimeZone.getDefault());
        tempCalendar.setTime(this.calendar.getTime());
        // Reverses toUtc: fields showing 09:00 UTC in a +01:00 zone gain one hour and are rebuilt
        // as 10:00 local, with the offset taken at the stored instant.
        tempCalendar.add(Calendar.MILLISECOND, tempCalendar.get(Calendar.ZONE_OFFSET) + tempCalendar.get(Calendar.DST_OFFSET));
        Date date1 = new Timestamp(tempCalendar.get(Calendar.YEAR) - 1900, tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), tempCalendar.get(Calendar.HOUR_OF_DAY), tempCalendar.get(Calendar.MINUTE), tempCalendar.get(Calendar.SECOND), tempCalendar.get(Calendar.MILLISECOND) * 1000000);
        // The result is not utc-flagged; positive nanos are copied because the Timestamp carries
        // none below a millisecond.
        DateValue date2 = new DateValue(date1, false);

		if (this.nanos > 0) {
			date2.setNanos(this.nanos);
		}
		return date2;
    }

    /**
     * Shifts the wall clock from the default zone's offset to the given one by adding the default
     * offset minus the target. With a default of +01:00 and (5, 30, 0), 3,600,000 - 19,800,000
     * adds -16,200,000 ms, four and a half hours back. The result is a new value without the utc
     * flag.
     */
    public DateValue withTimeOffset(int hours, int minutes, int seconds)
    {
        this.ensureCalendar();
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTime(this.calendar.getTime());
        tempCalendar.add(Calendar.MILLISECOND, tempCalendar.get(Calendar.ZONE_OFFSET) + tempCalendar.get(Calendar.DST_OFFSET) - ((hours * 60 * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000)));
        DateValue date2 = new DateValue(tempCalendar.getTime());

		if (this.nanos > 0) {
			date2.setNanos(this.nanos);
		}
		return date2;
    }

	public String formatShortDate()
	{
		// Uses the short date-only standard format.
		return this.format("d");
	}

  /**
  * Translates the internal time to ticks, measured in 100-nanosecond intervals
  * since January 1, 0001.
  *
  * @return	The long-integer tick value.
  */
    public long toTicks()
    {
        // For a utc-flagged value the stored instant is the UTC wall clock read as local time, so
        // adding the zone and daylight offsets gives ticks for that wall clock as UTC: fields of
        // 09:00 in a +01:00 zone sit at 08:00Z and gain one hour. Other values use the instant as
        // is, and nanos / 100 adds sub-millisecond ticks.
        this.ensureCalendar();
        int zoneOffset = 0;
        if (this.utc) {
            zoneOffset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
        }
        return unixMillisToTicks((calendar.getTimeInMillis() + zoneOffset), this.nanos / 100);
    }

	/**
	 * Gets the calendar year to which this date belongs.
	 *
	 * @return		The year specified by this date
	 */
    public int getYear()
    {
        this.ensureCalendar();
        // YEAR as Calendar reports it, so a BC year is positive; eraYear numbers those years 0, -1
        // and so on instead.
        return this.calendar.get(Calendar.YEAR);
    }

	public int getIsoWeekYear()
	{
		// Works on a copy rebuilt from toTicks, so this value does not move. Stepping to the
		// Thursday of the same ISO week gives the week's year: 2021-01-01 is a Friday (5), so 4 -
		// 5 moves it to 2020-12-31, giving 2020.
		DateValue dll = new DateValue(toTicks());
		dll.addDays(4 - dll.getIsoDayOfWeek());
		return dll.getYear();
	}

	/**
	 * Gets the calendar quarter to which this date belongs.
	 *
	 * @return		The quarter specified by this date (1-4)
	 */
    public int getQuarter()
    {
        // Months 1-3 give 1, 4-6 give 2, 7-9 give 3 and 10-12 give 4; August (8) fails the first
        // test and returns 3.
        int im = this.getMonth();
        if (im >= 10) {
			return 4;
        }
        if (im >= 7) {
			return 3;
        }
        if (im >= 4) {
			return 2;
        }
        return 1;
    }

	/**
	 * Gets the calendar month to which this date belongs.
	 *
	 * @return		The month specified by this date (1-12)
	 */
    public int getMonth()
    {
        this.ensureCalendar();
        // Calendar months are 0-based, so 1 is added.
        return this.calendar.get(Calendar.MONTH) + 1;
    }

	/**
	 * Gets the day of the month to which this date belongs.
	 *
	 * @return		The day of the month specified by this date (1-31)
	 */
    public int getDayOfMonth()
    {
        this.ensureCalendar();
        return this.calendar.get(Calendar.DATE);
    }

	/**
	 * Gets the weekday for this date.
	 *
	 * @return		The day of the week (0 for Sunday to 6 for Saturday)
	 */
    public int getDayOfWeek()
    {
        this.ensureCalendar();
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 to 6.
        return this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getIsoDayOfWeek()
    {
    	int k = getDayOfWeek();
    	// ISO numbering runs Monday 1 to Sunday 7, so Sunday's 0 becomes 7.
    	if (k == 0) k = 7;
    	return k;
    }

	/**
	 * Gets the calendar week to which this date belongs.
	 *
	 * @return		The week specified by this date (1-53)
	 */
    public int getWeekOfYear()
    {
        this.ensureCalendar();
        // With seven minimal days, days before the first full week of the year count in the
        // previous year's last week; the first day of the week follows the calendar's locale.
        return this.calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public int getIsoWeekNumber()
    {
    	// ISO week from day of year and ISO weekday. 2019-12-30 is a Monday (1) on day 364: (364 -
    	// 1 + 10) / 7 = 53, but its ISO week-year is 2020, so the later check returns week 1.
    	int k = (getDayOfYear() - getIsoDayOfWeek() + 10) / 7;
    	// 0 means the date belongs to the previous year's last week: 2021-01-01, a Friday (5) on
    	// day 1, gives (1 - 5 + 10) / 7 = 0, and December 31, 2020, a Thursday on day 366, gives
    	// 53.
    	if (k == 0) {
    		// December 31 is day 365 or 366, so its formula value is at least 52 and never 0, and
    		// the recursion ends after one step.
    		DateValue tml = new DateValue(getYear() - 1, 12, 31, 0, 0, 0);
    		return tml.getIsoWeekNumber();
    	}
    	if (k == 53) {
    		// Week 53 is really week 1 of the next year when the Thursday of this week falls in
    		// January.
    		if (getIsoWeekYear() != getYear()) {
    			return 1;
    		}
    	}
    	return k;
    }

	/**
	 * Gets the calendar day to which this date belongs.
	 *
	 * @return		The day specified by this date (1-366)
	 */
    public int getDayOfYear()
    {
        this.ensureCalendar();
        return this.calendar.get(Calendar.DAY_OF_YEAR);
    }

	/**
	 * Gets the number of days in the month specified by the current instance of
	 * the <code>DateValue</code> object.
	 *
	 * @return		The number of days in the month.
	 */
    public int getDaysInMonth()
    {
        this.ensureCalendar();
        // Actual maximum for the calendar's current month and year: 29 for February 2024, 28 for
        // February 2023.
        return this.calendar.getActualMaximum(Calendar.DATE);
    }

	/**
	 * Gets the 24-hour clock hour to which this date belongs.
	 *
	 * @return		The hour specified by this date (0-23)
	 */
    public int getHour()
    {
        this.ensureCalendar();
        // 0-23 in the calendar's zone, which for a utc-flagged value shows the UTC wall clock.
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }

	/**
	 * Gets the minute to which this date belongs.
	 *
	 * @return		The minute specified by this date (0-59)
	 */
    public int getMinute()
    {
        this.ensureCalendar();
        return this.calendar.get(Calendar.MINUTE);
    }

	/**
	 * Gets the second to which this date belongs.
	 *
	 * @return		The second specified by this date (0-59)
	 */
    public int getSecond()
    {
        this.ensureCalendar();
        return this.calendar.get(Calendar.SECOND);
    }

    /**
	 * Gets the millisecond to which this date belongs.
	 *
	 * @return		The millisecond specified by this date (0-999)
	 */
    public int getMillisecond()
    {
        this.ensureCalendar();
        return this.calendar.get(Calendar.MILLISECOND);
    }

	/**
	 * Gets the date and time in standard Java format (as seen in the <code>java.util.Date</code>
	 * class).
	 *
	 * @return A <code>java.util.Date</code> containing the current date and time, based on this DateValue object.
	 */
    public Date toJavaDate()
    {
        // Does not call ensureCalendar: before the calendar exists the stored Date itself is
        // returned, afterwards a new Date from the calendar's instant.
        if (this.rawDate != null) {
            return this.rawDate;
        } else {
            return this.calendar.getTime();
        }
    }

    /**
     * Retrieves the raw offset of the calendar's time zone.
     * @return The zone offset in seconds
     */
    public int getZoneOffsetSeconds()
    {
        this.ensureCalendar();
        // ZONE_OFFSET excludes daylight saving, so a +05:30 zone gives 19800, and a zone on summer
        // time still reports its standard offset.
        return this.calendar.get(Calendar.ZONE_OFFSET) / 1000;
    }

    public void setKind(int k)
    {
        kind = k;
    }

    public int getKind()
    {
        return kind;
    }

    /**
     * Method normalizeString
     *
     * @param inputString
     *
     * @return
     */
    private static String normalizeString(String inputString)
    {
        // Normalization with no pattern, so the trailing offset rewrite is always considered.
        return normalizeInput(inputString, null);
    }

    /**
     * Method normalizeInput - trims the input, pads or cuts fractional seconds to three digits
     * and rewrites a trailing zone offset to the +hhmm form
     *
     * @param inputString
     * @param pattern
     *
     * @return
     */
    private static String normalizeInput(String inputString, String pattern)
    {
        // Null and empty strings are returned unchanged; callers such as parseAny reject them
        // themselves.
        if (StringUtils.isNullOrEmpty(inputString)) {
            return inputString;
        }

        // Surrounding whitespace is removed first, because the offset checks work from the end of
        // the string.
        String result = inputString.trim();

        // Only strings over ten characters are touched, so a bare date such as 2024-03-05 passes
        // through. Text that StringUtils.isNumeric accepts with true but not with false skips the
        // fraction rewrite.
        if (result.length() > 10) {
            boolean isNumber = StringUtils.isNumeric(result, true);
            if (!isNumber || StringUtils.isNumeric(result, false)) {
                int decimalPt = Math.max(result.lastIndexOf('.'), result.lastIndexOf(','));
                // The fraction is recognized only when a ':' sits two or three characters before
                // the last '.' or ',', as in 12:30:45.5 or 12:30:5.5. Requiring decimalPt to be at
                // least 3 keeps the index in range, and a missing separator gives -1, which fails.
                if (decimalPt + 1 > 3 && (result.charAt(decimalPt + 1 - 4) == ':' || result.charAt(decimalPt + 1 - 3) == ':')) {
                    StringBuilder milis = new StringBuilder();
                    int firstChar = decimalPt + 1;
                    int i = decimalPt + 1;
                    int len = 0;
                    // Walks the whole digit run but keeps at most three digits.
                    while (i < result.length() && result.charAt(i) >= '0' && result.charAt(i) <= '9') {
                        if (milis.length() < 3) {
                            milis.append(result.charAt(i));
                        }
                        i++;
                        len++;
                    }
                    int zeros = 3 - milis.length();
                    for (int j = 0; j < zeros; j++) {
                        milis.append('0');
                    }
                    // The fraction is rewritten when digits were cut or zeros added, and text
                    // after the run, such as an offset, is kept: "2024-03-05 12:30:45.5+5" becomes
                    // "2024-03-05 12:30:45.500+5" here.
                    if (len > milis.length() || (zeros > 0)) {
                        result = result.substring(0, firstChar) + milis.toString() + (firstChar + len < result.length() ? result.substring(firstChar + len) : "");
                    }
                }
            }
        }

        // Offset rewriting applies to strings over ten characters when no pattern is given or the
        // pattern passes the check for Z; only the last six characters are examined.
        if (result.length() > 10 && (pattern == null || StringUtils.contains(pattern, "Z", true))) {
            String tz = result.substring(result.length() - 6);
            int plusLastIndex = tz.lastIndexOf("+");
            int minusLastIndex = tz.lastIndexOf("-");
            int colonLastIndex = tz.lastIndexOf(":");
            // A sign at index 4 of the tail means a one-digit hour: ".500+5" becomes ".500+0500".
            if (plusLastIndex == 4 || minusLastIndex == 4) {
                String newTz = tz.substring(0, 5) + "0" + tz.substring(5) + "00";
                result = result.substring(0, result.length() - 6) + newTz;
            } else if (plusLastIndex == 3 || minusLastIndex == 3) {
                // A sign at index 3 means a two-digit hour without minutes: ":45+05" becomes
                // ":45+0500".
                String newTz = tz + "00";
                result = result.substring(0, result.length() - 6) + newTz;
            } else if ((plusLastIndex == 1 || minusLastIndex == 1) && colonLastIndex == tz.length() - 3) {
                // A sign at index 1 with a colon at index 3 means h:mm: "5+5:30" becomes "5+0530".
                String newTz = tz.substring(0, 2) + "0" + tz.substring(2, 3) + tz.substring(4);
                result = result.substring(0, result.length() - 6) + newTz;
            } else if ((plusLastIndex == 0 || minusLastIndex == 0) && colonLastIndex == 3) {
                // A full +hh:mm tail loses its colon, "+05:30" becoming "+0530", unless GMT
                // directly precedes it, so GMT+05:30 stays as written.
                if (!"GMT".equals(result.substring(result.length() - 9, result.length() - 6))) {
                    String newTz = tz.substring(0, 3) + tz.substring(4);
                    result = result.substring(0, result.length() - 6) + newTz;
                }
            } else if (tz.charAt(tz.length() - 1) == 'Z') {
                // A trailing Z keeps the five characters before it and gains +0000:
                // "2024-03-05T12:30:45Z" ends as "12:30:45+0000".
                String newTz = tz.substring(0, 5) + "+0000";
                result = result.substring(0, result.length() - 6) + newTz;
            }
        }

        return result;
    }

    public static DateValue fromUnixSeconds(long unixTime, boolean alwaysLocal)
    {
        // Seconds are scaled to milliseconds before conversion.
        return fromUnixMillis(unixTime * 1000, alwaysLocal);
    }

    public static DateValue fromUnixMillis(long unixMilTime, boolean alwaysLocal)
    {
        // The 1970 fields only create a configured calendar; setTimeInMillis then fixes the
        // instant whatever the zone.
        DateValue date = new DateValue(1970, 1, 1, 0, 0, 0, 0);
        date.calendar.setTimeZone(gmtZone);
        date.calendar.setTimeInMillis(unixMilTime);
        // alwaysLocal keeps the instant and reads it in the default zone, so 0 ms shows 01:00 in a
        // +01:00 zone. Otherwise toUtc returns a utc-flagged value whose fields show 00:00.
        if (alwaysLocal) {
            date.calendar.setTimeZone(TimeZone.getDefault());
        } else {
            date = date.toUtc();
        }
        return date;
    }

    public static DateValue fromTicks(long ticks, boolean alwaysLocal)
    {
        // The tick constructor sets the instant, and the zone choice mirrors fromUnixMillis:
        // default zone for alwaysLocal, otherwise a utc-flagged copy showing the UTC wall clock.
        DateValue date = new DateValue(ticks, false);
        date.calendar.setTimeZone(gmtZone);
        if (alwaysLocal) {
            date.calendar.setTimeZone(TimeZone.getDefault());
        } else {
            date = date.toUtc();
        }
        return date;
    }

    public long toUnixSeconds()
    {
        // Integer division truncates toward zero, so 1,500 ms gives 1 and -1,500 ms gives -1.
        return (long) (this.toUnixMillis() / 1000);
    }

    public long toUnixMillis()
    {
        this.ensureCalendar();
        // The calendar's instant as stored; unlike toTicks, the utc flag is not applied here.
        return this.calendar.getTimeInMillis();
    }

    @Override
    public Object clone()
    {
        // The calendar from new DateValue() is replaced; calendar and rawDate are cloned, so later
        // add calls on either copy do not affect the other.
        DateValue date = new DateValue();

        date.kind = this.kind;
        date.calendar = (GregorianCalendar) (this.calendar == null ? null : this.calendar.clone());
        date.rawDate = this.rawDate == null ? null : (Date) this.rawDate.clone();
        date.utc = this.utc;
        date.nanos = this.nanos;

        return date;
    }

    /**
     * Reads text such as /Date(1700000000000+0100)/: milliseconds since 1970 sit between "Date("
     * and the first ')', optionally followed by a signed hhmm offset. Any failure yields
     * DateValue(0L, false, false) instead of an exception.
     */
    public static DateValue parseJsonDate(String input, boolean assumeOracle)
    {
        DateValue date = null;
        try {
            String value = input;
            int dateIndex = input.indexOf("Date(");
            if (dateIndex >= 0) {
                value = input.substring(dateIndex + 5, input.indexOf(")"));
            }

            // An optional +hhmm or -hhmm suffix follows the milliseconds since the epoch
            boolean hasPlus = false;
            // The last '+' marks an offset, or without one the last '-'. An index of 0 is a sign
            // on the milliseconds, not an offset, so "-1000" parses as a negative count.
            int offsetIndex = value.lastIndexOf("+");
            if (offsetIndex < 0) {
                offsetIndex = value.lastIndexOf("-");
            } else {
                hasPlus = true;
            }
            long millis;
            if (offsetIndex > 0) {
                millis = StringUtils.toLong(value.substring(0, offsetIndex), 0L);
            } else {
                millis = StringUtils.toLong(value, 0L);
            }

            // Milliseconds shifted to the 0001-01-01 origin and scaled by 10,000 become ticks;
            // localTimeZone true makes the local fields show the UTC wall clock of that instant.
            date = new DateValue((millis + 62135596800000L) * 10000L, false, true);
            // The default zone's offset at the starting instant, kept to detect a daylight change
            // caused by the hour shift.
            int defaultTimeOffset = date.calendar.getTimeZone().getOffset(date.calendar.getTime().getTime());
            if (offsetIndex > 0) {
                int targetTimeOffset = StringUtils.toInt(value.substring(hasPlus ? offsetIndex + 1 : offsetIndex));
                // Only the hundreds of the offset are used as hours: +0100 yields 100 and adds one
                // hour.
                date.addHours(targetTimeOffset / 100);
            }
            int appliedTimeOffset = date.calendar.getTimeZone().getOffset(date.calendar.getTime().getTime());
            // If the hour shift crossed a daylight-saving change, the difference between the two
            // offsets is added back.
            if (appliedTimeOffset != defaultTimeOffset) {
                date.addMilliseconds((defaultTimeOffset - appliedTimeOffset));
            }
            // If not supposed to be UTC, we need to be local, so add back that offset
            if (!assumeOracle) {
                // With assumeOracle true this step is skipped, leaving the fields at the UTC wall
                // clock plus the given offset hours.
                date.addMilliseconds(appliedTimeOffset);
            }
        } catch (Exception ex) {
            // Zero ticks in GMT, that is 0001-01-01 00:00 UTC.
            date = new DateValue(0L, false, false);
        }
        return date;
    }

    /**
     * TimeZone.getTimeZone returns GMT for IDs it does not know, so a GMT result for a code other
     * than GMT or UTC is retried through mapZoneName: "Pacific Standard Time" maps to
     * America/Los_Angeles. mapZoneName throws for names outside its tables.
     */
    public static TimeZone resolveTimeZone(String timeZoneCode) throws DateException
    {
    	TimeZone timeZone = TimeZone.getTimeZone(timeZoneCode);
    	if (!timeZoneCode.equalsIgnoreCase("GMT") && !timeZoneCode.equals("UTC") && timeZone.getID().equals("GMT")) {
    		// Unknown to Java; try it as a Windows zone name
    		timeZone = TimeZone.getTimeZone(mapZoneName(timeZoneCode));
    		// The mapped ID must also be known to the JDK, otherwise the same DateParseException
    		// is thrown.
    		if (timeZone.getID().equals("GMT")) {
    			throw new DateParseException("Unable to resolve the timezone \"" + timeZoneCode + "\" to one recognized by the system.");
    		}
    	}
    	return timeZone;
    }

    /**
     * Fills the four static tables once from the static initializer; HashMap.put replaces earlier
     * values, so a repeated key keeps its last entry.
     */
    private static void initTables()
	{
		javaToWindowsZone.put("Africa/Abidjan", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Accra", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Addis_Ababa", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Algiers", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Asmara", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Asmera", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Bamako", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Bangui", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Banjul", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Bissau", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Blantyre", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Brazzaville", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Bujumbura", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Cairo", "Egypt Standard Time");
		javaToWindowsZone.put("Africa/Casablanca", "Morocco Standard Time");
		javaToWindowsZone.put("Africa/Ceuta", "Romance Standard Time");
		javaToWindowsZone.put("Africa/Conakry", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Dakar", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Dar_es_Salaam", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Djibouti", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Douala", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/El_Aaiun", "Morocco Standard Time");
		javaToWindowsZone.put("Africa/Freetown", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Gaborone", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Harare", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Johannesburg", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Juba", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Kampala", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Khartoum", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Kigali", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Kinshasa", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Lagos", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Libreville", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Lome", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Luanda", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Lubumbashi", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Lusaka", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Malabo", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Maputo", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Maseru", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Mbabane", "South Africa Standard Time");
		javaToWindowsZone.put("Africa/Mogadishu", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Monrovia", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Nairobi", "E. Africa Standard Time");
		javaToWindowsZone.put("Africa/Ndjamena", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Niamey", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Nouakchott", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Ouagadougou", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Porto-Novo", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Sao_Tome", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Timbuktu", "Greenwich Standard Time");
		javaToWindowsZone.put("Africa/Tripoli", "Libya Standard Time");
		javaToWindowsZone.put("Africa/Tunis", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Africa/Windhoek", "Namibia Standard Time");
		javaToWindowsZone.put("America/Adak", "Aleutian Standard Time");
		javaToWindowsZone.put("America/Anchorage", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Anguilla", "SA Western Standard Time");
		javaToWindowsZone.put("America/Antigua", "SA Western Standard Time");
		javaToWindowsZone.put("America/Araguaina", "Tocantins Standard Time");
		javaToWindowsZone.put("America/Argentina/Buenos_Aires", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Catamarca", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/ComodRivadavia", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Cordoba", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Jujuy", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/La_Rioja", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Mendoza", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Salta", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/San_Juan", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/San_Luis", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Tucuman", "Argentina Standard Time");
		javaToWindowsZone.put("America/Argentina/Ushuaia", "Argentina Standard Time");
		javaToWindowsZone.put("America/Aruba", "SA Western Standard Time");
		javaToWindowsZone.put("America/Asuncion", "Paraguay Standard Time");
		javaToWindowsZone.put("America/Atikokan", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Atka", "Aleutian Standard Time");
		javaToWindowsZone.put("America/Bahia", "Bahia Standard Time");
		javaToWindowsZone.put("America/Bahia_Banderas", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Barbados", "SA Western Standard Time");
		javaToWindowsZone.put("America/Belem", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Belize", "Central America Standard Time");
		javaToWindowsZone.put("America/Blanc-Sablon", "SA Western Standard Time");
		javaToWindowsZone.put("America/Boa_Vista", "SA Western Standard Time");
		javaToWindowsZone.put("America/Bogota", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Boise", "Mountain Standard Time");
		javaToWindowsZone.put("America/Buenos_Aires", "Argentina Standard Time");
		javaToWindowsZone.put("America/Cambridge_Bay", "Mountain Standard Time");
		javaToWindowsZone.put("America/Campo_Grande", "Central Brazilian Standard Time");
		javaToWindowsZone.put("America/Cancun", "Eastern Standard Time (Mexico)");
		javaToWindowsZone.put("America/Caracas", "Venezuela Standard Time");
		javaToWindowsZone.put("America/Catamarca", "Argentina Standard Time");
		javaToWindowsZone.put("America/Cayenne", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Cayman", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Chicago", "Central Standard Time");
		javaToWindowsZone.put("America/Chihuahua", "Mountain Standard Time (Mexico)");
		javaToWindowsZone.put("America/Coral_Harbour", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Cordoba", "Argentina Standard Time");
		javaToWindowsZone.put("America/Costa_Rica", "Central America Standard Time");
		javaToWindowsZone.put("America/Creston", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Cuiaba", "Central Brazilian Standard Time");
		javaToWindowsZone.put("America/Curacao", "SA Western Standard Time");
		javaToWindowsZone.put("America/Danmarkshavn", "UTC");
		javaToWindowsZone.put("America/Dawson", "Pacific Standard Time");
		javaToWindowsZone.put("America/Dawson_Creek", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Denver", "Mountain Standard Time");
		javaToWindowsZone.put("America/Detroit", "Eastern Standard Time");
		javaToWindowsZone.put("America/Dominica", "SA Western Standard Time");
		javaToWindowsZone.put("America/Edmonton", "Mountain Standard Time");
		javaToWindowsZone.put("America/Eirunepe", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/El_Salvador", "Central America Standard Time");
		javaToWindowsZone.put("America/Ensenada", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Fort_Wayne", "Eastern Standard Time");
		javaToWindowsZone.put("America/Fort_Nelson", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Fortaleza", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Glace_Bay", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Godthab", "Greenland Standard Time");
		javaToWindowsZone.put("America/Goose_Bay", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Grand_Turk", "Turks And Caicos Standard Time");
		javaToWindowsZone.put("America/Grenada", "SA Western Standard Time");
		javaToWindowsZone.put("America/Guadeloupe", "SA Western Standard Time");
		javaToWindowsZone.put("America/Guatemala", "Central America Standard Time");
		javaToWindowsZone.put("America/Guayaquil", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Guyana", "SA Western Standard Time");
		javaToWindowsZone.put("America/Halifax", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Havana", "Cuba Standard Time");
		javaToWindowsZone.put("America/Hermosillo", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Indiana/Indianapolis", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Knox", "Central Standard Time");
		javaToWindowsZone.put("America/Indiana/Marengo", "US Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Petersburg", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Tell_City", "Central Standard Time");
		javaToWindowsZone.put("America/Indiana/Vevay", "US Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Vincennes", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indiana/Winamac", "Eastern Standard Time");
		javaToWindowsZone.put("America/Indianapolis", "US Eastern Standard Time");
		javaToWindowsZone.put("America/Inuvik", "Mountain Standard Time");
		javaToWindowsZone.put("America/Iqaluit", "Eastern Standard Time");
		javaToWindowsZone.put("America/Jamaica", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Jujuy", "Argentina Standard Time");
		javaToWindowsZone.put("America/Juneau", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Kentucky/Louisville", "Eastern Standard Time");
		javaToWindowsZone.put("America/Kentucky/Monticello", "Eastern Standard Time");
		javaToWindowsZone.put("America/Knox_IN", "Central America Standard Time");
		javaToWindowsZone.put("America/Kralendijk", "SA Western Standard Time");
		javaToWindowsZone.put("America/La_Paz", "SA Western Standard Time");
		javaToWindowsZone.put("America/Lima", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Los_Angeles", "Pacific Standard Time");
		javaToWindowsZone.put("America/Louisville", "Eastern Standard Time");
		javaToWindowsZone.put("America/Lower_Princes", "SA Western Standard Time");
		javaToWindowsZone.put("America/Maceio", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Managua", "Central America Standard Time");
		javaToWindowsZone.put("America/Manaus", "SA Western Standard Time");
		javaToWindowsZone.put("America/Marigot", "SA Western Standard Time");
		javaToWindowsZone.put("America/Martinique", "SA Western Standard Time");
		javaToWindowsZone.put("America/Matamoros", "Central Standard Time");
		javaToWindowsZone.put("America/Mazatlan", "Mountain Standard Time (Mexico)");
		javaToWindowsZone.put("America/Mendoza", "Argentina Standard Time");
		javaToWindowsZone.put("America/Menominee", "Central Standard Time");
		javaToWindowsZone.put("America/Merida", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Metlakatla", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Mexico_City", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Miquelon", "Saint Pierre Standard Time");
		javaToWindowsZone.put("America/Moncton", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Monterrey", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("America/Montevideo", "Montevideo Standard Time");
		javaToWindowsZone.put("America/Montreal", "Eastern Standard Time");
		javaToWindowsZone.put("America/Montserrat", "SA Western Standard Time");
		javaToWindowsZone.put("America/Nassau", "Eastern Standard Time");
		javaToWindowsZone.put("America/New_York", "Eastern Standard Time");
		javaToWindowsZone.put("America/Nipigon", "Eastern Standard Time");
		javaToWindowsZone.put("America/Nome", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Noronha", "UTC-02");
		javaToWindowsZone.put("America/North_Dakota/Beulah", "Central Standard Time");
		javaToWindowsZone.put("America/North_Dakota/Center", "Central Standard Time");
		javaToWindowsZone.put("America/North_Dakota/New_Salem", "Central Standard Time");
		javaToWindowsZone.put("America/Ojinaga", "Mountain Standard Time");
		javaToWindowsZone.put("America/Panama", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Pangnirtung", "Eastern Standard Time");
		javaToWindowsZone.put("America/Paramaribo", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Phoenix", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Port-au-Prince", "Haiti Standard Time");
		javaToWindowsZone.put("America/Port_of_Spain", "SA Western Standard Time");
		javaToWindowsZone.put("America/Porto_Acre", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Porto_Velho", "SA Western Standard Time");
		javaToWindowsZone.put("America/Puerto_Rico", "SA Western Standard Time");
		javaToWindowsZone.put("America/Rainy_River", "Central Standard Time");
		javaToWindowsZone.put("America/Rankin_Inlet", "Central Standard Time");
		javaToWindowsZone.put("America/Recife", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Regina", "Canada Central Standard Time");
		javaToWindowsZone.put("America/Resolute", "Central Standard Time");
		javaToWindowsZone.put("America/Rio_Branco", "SA Pacific Standard Time");
		javaToWindowsZone.put("America/Rosario", "Argentina Standard Time");
		javaToWindowsZone.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)");
		javaToWindowsZone.put("America/Santarem", "SA Eastern Standard Time");
		javaToWindowsZone.put("America/Santiago", "Pacific SA Standard Time");
		javaToWindowsZone.put("America/Santo_Domingo", "SA Western Standard Time");
		javaToWindowsZone.put("America/Sao_Paulo", "E. South America Standard Time");
		javaToWindowsZone.put("America/Scoresbysund", "Azores Standard Time");
		javaToWindowsZone.put("America/Shiprock", "US Mountain Standard Time");
		javaToWindowsZone.put("America/Sitka", "Alaskan Standard Time");
		javaToWindowsZone.put("America/St_Barthelemy", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Johns", "Newfoundland Standard Time");
		javaToWindowsZone.put("America/St_Kitts", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Lucia", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Thomas", "SA Western Standard Time");
		javaToWindowsZone.put("America/St_Vincent", "SA Western Standard Time");
		javaToWindowsZone.put("America/Swift_Current", "Canada Central Standard Time");
		javaToWindowsZone.put("America/Tegucigalpa", "Central America Standard Time");
		javaToWindowsZone.put("America/Thule", "Atlantic Standard Time");
		javaToWindowsZone.put("America/Thunder_Bay", "Eastern Standard Time");
		javaToWindowsZone.put("America/Tijuana", "Pacific Standard Time (Mexico)");
		javaToWindowsZone.put("America/Toronto", "Eastern Standard Time");
		javaToWindowsZone.put("America/Tortola", "SA Western Standard Time");
		javaToWindowsZone.put("America/Vancouver", "Pacific Standard Time");
		javaToWindowsZone.put("America/Virgin", "SA Western Standard Time");
		javaToWindowsZone.put("America/Whitehorse", "Pacific Standard Time");
		javaToWindowsZone.put("America/Winnipeg", "Central Standard Time");
		javaToWindowsZone.put("America/Yakutat", "Alaskan Standard Time");
		javaToWindowsZone.put("America/Yellowknife", "Mountain Standard Time");
		javaToWindowsZone.put("Antarctica/Casey", "Central Pacific Standard Time");
		javaToWindowsZone.put("Antarctica/Davis", "SE Asia Standard Time");
		javaToWindowsZone.put("Antarctica/DumontDUrville", "West Pacific Standard Time");
		javaToWindowsZone.put("Antarctica/Macquarie", "Central Pacific Standard Time");
		javaToWindowsZone.put("Antarctica/Mawson", "West Asia Standard Time");
		javaToWindowsZone.put("Antarctica/McMurdo", "New Zealand Standard Time");
		javaToWindowsZone.put("Antarctica/Palmer", "Pacific SA Standard Time");
		javaToWindowsZone.put("Antarctica/Rothera", "SA Eastern Standard Time");
		javaToWindowsZone.put("Antarctica/South_Pole", "New Zealand Standard Time");
		javaToWindowsZone.put("Antarctica/Syowa", "E. Africa Standard Time");
		javaToWindowsZone.put("Antarctica/Vostok", "Central Asia Standard Time");
		javaToWindowsZone.put("Arctic/Longyearbyen", "W. Europe Standard Time");
		javaToWindowsZone.put("Asia/Aden", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Almaty", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Amman", "Jordan Standard Time");
		javaToWindowsZone.put("Asia/Anadyr", "Russia Time Zone 11");
		javaToWindowsZone.put("Asia/Aqtau", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Aqtobe", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Ashgabat", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Ashkhabad", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Atyrau", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Baghdad", "Arabic Standard Time");
		javaToWindowsZone.put("Asia/Bahrain", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Baku", "Azerbaijan Standard Time");
		javaToWindowsZone.put("Asia/Bangkok", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Barnaul", "Altai Standard Time");
		javaToWindowsZone.put("Asia/Beirut", "Middle East Standard Time");
		javaToWindowsZone.put("Asia/Bishkek", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Brunei", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Calcutta", "India Standard Time");
		javaToWindowsZone.put("Asia/Chita", "Transbaikal Standard Time");
		javaToWindowsZone.put("Asia/Choibalsan", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Chongqing", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Chungking", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Colombo", "Sri Lanka Standard Time");
		javaToWindowsZone.put("Asia/Dacca", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Damascus", "Syria Standard Time");
		javaToWindowsZone.put("Asia/Dhaka", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Dili", "Tokyo Standard Time");
		javaToWindowsZone.put("Asia/Dubai", "Arabian Standard Time");
		javaToWindowsZone.put("Asia/Dushanbe", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Gaza", "West Bank Standard Time");
		javaToWindowsZone.put("Asia/Harbin", "China Standard Time");
		javaToWindowsZone.put("Asia/Hebron", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Ho_Chi_Minh", "West Bank Standard Time");
		javaToWindowsZone.put("Asia/Hong_Kong", "China Standard Time");
		javaToWindowsZone.put("Asia/Hovd", "W. Mongolia Standard Time");
		javaToWindowsZone.put("Asia/Irkutsk", "North Asia East Standard Time");
		javaToWindowsZone.put("Asia/Istanbul", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Jakarta", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Jayapura", "Tokyo Standard Time");
		javaToWindowsZone.put("Asia/Jerusalem", "Israel Standard Time");
		javaToWindowsZone.put("Asia/Kabul", "Afghanistan Standard Time");
		javaToWindowsZone.put("Asia/Kamchatka", "Russia Time Zone 11");
		javaToWindowsZone.put("Asia/Karachi", "Pakistan Standard Time");
		javaToWindowsZone.put("Asia/Kashgar", "China Standard Time");
		javaToWindowsZone.put("Asia/Kathmandu", "Nepal Standard Time");
		javaToWindowsZone.put("Asia/Katmandu", "Nepal Standard Time");
		javaToWindowsZone.put("Asia/Khandyga", "Yakutsk Standard Time");
		javaToWindowsZone.put("Asia/Kolkata", "India Standard Time");
		javaToWindowsZone.put("Asia/Krasnoyarsk", "North Asia Standard Time");
		javaToWindowsZone.put("Asia/Kuala_Lumpur", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Kuching", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Kuwait", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Macao", "China Standard Time");
		javaToWindowsZone.put("Asia/Macau", "China Standard Time");
		javaToWindowsZone.put("Asia/Magadan", "Magadan Standard Time");
		javaToWindowsZone.put("Asia/Makassar", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Manila", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Muscat", "Arabian Standard Time");
		javaToWindowsZone.put("Asia/Nicosia", "GTB Standard Time");
		javaToWindowsZone.put("Asia/Novokuznetsk", "North Asia Standard Time");
		javaToWindowsZone.put("Asia/Novosibirsk", "N. Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Omsk", "Omsk Standard Time");
		javaToWindowsZone.put("Asia/Oral", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Phnom_Penh", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Pontianak", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Pyongyang", "North Korea Standard Time");
		javaToWindowsZone.put("Asia/Qatar", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Qyzylorda", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Rangoon", "Myanmar Standard Time");
		javaToWindowsZone.put("Asia/Riyadh", "Arab Standard Time");
		javaToWindowsZone.put("Asia/Saigon", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Sakhalin", "Sakhalin Standard Time");
		javaToWindowsZone.put("Asia/Samarkand", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Seoul", "Korea Standard Time");
		javaToWindowsZone.put("Asia/Shanghai", "China Standard Time");
		javaToWindowsZone.put("Asia/Singapore", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Srednekolymsk", "Russia Time Zone 10");
		javaToWindowsZone.put("Asia/Taipei", "Taipei Standard Time");
		javaToWindowsZone.put("Asia/Tashkent", "West Asia Standard Time");
		javaToWindowsZone.put("Asia/Tbilisi", "Georgian Standard Time");
		javaToWindowsZone.put("Asia/Tehran", "Iran Standard Time");
		javaToWindowsZone.put("Asia/Tel_Aviv", "Israel Standard Time");
		javaToWindowsZone.put("Asia/Thimbu", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Thimphu", "Bangladesh Standard Time");
		javaToWindowsZone.put("Asia/Tokyo", "Tokyo Standard Time");
		javaToWindowsZone.put("Asia/Tomsk", "Tomsk Standard Time");
		javaToWindowsZone.put("Asia/Ujung_Pandang", "Singapore Standard Time");
		javaToWindowsZone.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time");
		javaToWindowsZone.put("Asia/Urumqi", "Central Asia Standard Time");
		javaToWindowsZone.put("Asia/Ust-Nera", "Vladivostok Standard Time");
		javaToWindowsZone.put("Asia/Vientiane", "SE Asia Standard Time");
		javaToWindowsZone.put("Asia/Vladivostok", "Vladivostok Standard Time");
		javaToWindowsZone.put("Asia/Yakutsk", "Yakutsk Standard Time");
		javaToWindowsZone.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time");
		javaToWindowsZone.put("Asia/Yerevan", "Caucasus Standard Time");
		javaToWindowsZone.put("Atlantic/Azores", "Azores Standard Time");
		javaToWindowsZone.put("Atlantic/Bermuda", "Atlantic Standard Time");
		javaToWindowsZone.put("Atlantic/Canary", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Cape_Verde", "Cape Verde Standard Time");
		javaToWindowsZone.put("Atlantic/Faeroe", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Faroe", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Jan_Mayen", "Central Europe Standard Time");
		javaToWindowsZone.put("Atlantic/Madeira", "GMT Standard Time");
		javaToWindowsZone.put("Atlantic/Reykjavik", "Greenwich Standard Time");
		javaToWindowsZone.put("Atlantic/South_Georgia", "UTC-02");
		javaToWindowsZone.put("Atlantic/St_Helena", "Greenwich Standard Time");
		javaToWindowsZone.put("Atlantic/Stanley", "SA Eastern Standard Time");
		javaToWindowsZone.put("Australia/ACT", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Adelaide", "Cen. Australia Standard Time");
		javaToWindowsZone.put("Australia/Brisbane", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Broken_Hill", "Cen. Australia Standard Time");
		javaToWindowsZone.put("Australia/Canberra", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Currie", "Tasmania Standard Time");
		javaToWindowsZone.put("Australia/Darwin", "AUS Central Standard Time");
		javaToWindowsZone.put("Australia/Eucla", "Aus Central W. Standard Time");
		javaToWindowsZone.put("Australia/Hobart", "Tasmania Standard Time");
		javaToWindowsZone.put("Australia/LHI", "Lord Howe Standard Time");
		javaToWindowsZone.put("Australia/Lindeman", "E. Australia Standard Time");
		javaToWindowsZone.put("Australia/Lord_Howe", "Lord Howe Standard Time");
		javaToWindowsZone.put("Australia/Melbourne", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/NSW", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/North", "AUS Central Standard Time");
		javaToWindowsZone.put("Australia/Perth", "W. Australia Standard Time");
		javaToWindowsZone.put("Australia/Queensland", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/South", "AUS Central Standard Time");
		javaToWindowsZone.put("Australia/Sydney", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/Tasmania", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/Victoria", "AUS Eastern Standard Time");
		javaToWindowsZone.put("Australia/West", "W. Australia Standard Time");
		javaToWindowsZone.put("Australia/Yancowinna", "AUS Central Standard Time");
		javaToWindowsZone.put("Brazil/Acre", "SA Pacific Standard Time");
		javaToWindowsZone.put("Brazil/DeNoronha", "UTC-02");
		javaToWindowsZone.put("Brazil/East", "SA Eastern Standard Time");
		javaToWindowsZone.put("Brazil/West", "SA Western Standard Time");
		javaToWindowsZone.put("CET", "Central Europe Standard Time");
		javaToWindowsZone.put("CST6CDT", "Central Standard Time");
		javaToWindowsZone.put("Canada/Atlantic", "Atlantic Standard Time");
		javaToWindowsZone.put("Canada/Central", "Central Standard Time");
		javaToWindowsZone.put("Canada/East-Saskatchewan", "Central Standard Time");
		javaToWindowsZone.put("Canada/Eastern", "Eastern Standard Time");
		javaToWindowsZone.put("Canada/Mountain", "Mountain Standard Time");
		javaToWindowsZone.put("Canada/Newfoundland", "Newfoundland Standard Time");
		javaToWindowsZone.put("Canada/Pacific", "Pacific Standard Time");
		javaToWindowsZone.put("Canada/Saskatchewan", "Central Standard Time");
		javaToWindowsZone.put("Canada/Yukon", "Pacific Standard Time");
		javaToWindowsZone.put("Chile/Continental", "Pacific Standard Time");
		javaToWindowsZone.put("Chile/EasterIsland", "Pacific Standard Time");
		javaToWindowsZone.put("Cuba", "Cuba Standard Time");
		javaToWindowsZone.put("EET", "E. Europe Standard Time");
		javaToWindowsZone.put("EST5EDT", "Eastern Standard Time");
		javaToWindowsZone.put("Egypt", "Egypt Standard Time");
		javaToWindowsZone.put("Eire", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/GMT", "UTC");
		javaToWindowsZone.put("Etc/GMT+0", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/GMT+1", "Cape Verde Standard Time");
		javaToWindowsZone.put("Etc/GMT+10", "Hawaiian Standard Time");
		javaToWindowsZone.put("Etc/GMT+11", "UTC-11");
		javaToWindowsZone.put("Etc/GMT+12", "Dateline Standard Time");
		javaToWindowsZone.put("Etc/GMT+2", "UTC-02");
		javaToWindowsZone.put("Etc/GMT+3", "SA Eastern Standard Time");
		javaToWindowsZone.put("Etc/GMT+4", "SA Western Standard Time");
		javaToWindowsZone.put("Etc/GMT+5", "SA Pacific Standard Time");
		javaToWindowsZone.put("Etc/GMT+6", "Central America Standard Time");
		javaToWindowsZone.put("Etc/GMT+7", "US Mountain Standard Time");
		javaToWindowsZone.put("Etc/GMT+8", "UTC-08");
		javaToWindowsZone.put("Etc/GMT+9", "UTC-09");
		javaToWindowsZone.put("Etc/GMT-0", "UTC-09");
		javaToWindowsZone.put("Etc/GMT-1", "W. Central Africa Standard Time");
		javaToWindowsZone.put("Etc/GMT-10", "West Pacific Standard Time");
		javaToWindowsZone.put("Etc/GMT-11", "Central Pacific Standard Time");
		javaToWindowsZone.put("Etc/GMT-12", "UTC+12");
		javaToWindowsZone.put("Etc/GMT-13", "Tonga Standard Time");
		javaToWindowsZone.put("Etc/GMT-14", "Line Islands Standard Time");
		javaToWindowsZone.put("Etc/GMT-2", "South Africa Standard Time");
		javaToWindowsZone.put("Etc/GMT-3", "E. Africa Standard Time");
		javaToWindowsZone.put("Etc/GMT-4", "Arabian Standard Time");
		javaToWindowsZone.put("Etc/GMT-5", "West Asia Standard Time");
		javaToWindowsZone.put("Etc/GMT-6", "Central Asia Standard Time");
		javaToWindowsZone.put("Etc/GMT-7", "SE Asia Standard Time");
		javaToWindowsZone.put("Etc/GMT-8", "Singapore Standard Time");
		javaToWindowsZone.put("Etc/GMT-9", "Tokyo Standard Time");
		javaToWindowsZone.put("Etc/GMT0", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/Greenwich", "Greenwich Standard Time");
		javaToWindowsZone.put("Etc/UCT", "UTC");
		javaToWindowsZone.put("Etc/UTC", "UTC");
		javaToWindowsZone.put("Etc/Universal", "UTC");
		javaToWindowsZone.put("Etc/Zulu", "UTC");
		javaToWindowsZone.put("Europe/Amsterdam", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Andorra", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Astrakhan", "Astrakhan Standard Time");
		javaToWindowsZone.put("Europe/Athens", "GTB Standard Time");
		javaToWindowsZone.put("Europe/Belfast", "Greenwich Standard Time");
		javaToWindowsZone.put("Europe/Belgrade", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Berlin", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Bratislava", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Brussels", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Bucharest", "GTB Standard Time");
		javaToWindowsZone.put("Europe/Budapest", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Busingen", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Chisinau", "E. Europe Standard Time");
		javaToWindowsZone.put("Europe/Copenhagen", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Dublin", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Gibraltar", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Guernsey", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Helsinki", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Isle_of_Man", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Istanbul", "Turkey Standard Time");
		javaToWindowsZone.put("Europe/Jersey", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Kaliningrad", "Kaliningrad Standard Time");
		javaToWindowsZone.put("Europe/Kiev", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Kirov", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Lisbon", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Ljubljana", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/London", "GMT Standard Time");
		javaToWindowsZone.put("Europe/Luxembourg", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Madrid", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Malta", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Mariehamn", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Minsk", "Belarus Standard Time");
		javaToWindowsZone.put("Europe/Monaco", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Moscow", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Nicosia", "E. Europe Standard Time");
		javaToWindowsZone.put("Europe/Oslo", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Paris", "Romance Standard Time");
		javaToWindowsZone.put("Europe/Podgorica", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Prague", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Riga", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Rome", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Samara", "Russia Time Zone 3");
		javaToWindowsZone.put("Europe/San_Marino", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Sarajevo", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Saratov", "Astrakhan Standard Time");
		javaToWindowsZone.put("Europe/Simferopol", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Skopje", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Sofia", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Stockholm", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Tallinn", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Tirane", "Central Europe Standard Time");
		javaToWindowsZone.put("Europe/Tiraspol", "E. Europe Standard Time");
		javaToWindowsZone.put("Europe/Ulyanovsk", "Astrakhan Standard Time");
		javaToWindowsZone.put("Europe/Uzhgorod", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Vaduz", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Vatican", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Vienna", "W. Europe Standard Time");
		javaToWindowsZone.put("Europe/Vilnius", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Volgograd", "Russian Standard Time");
		javaToWindowsZone.put("Europe/Warsaw", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Zagreb", "Central European Standard Time");
		javaToWindowsZone.put("Europe/Zaporozhye", "FLE Standard Time");
		javaToWindowsZone.put("Europe/Zurich", "W. Europe Standard Time");
		javaToWindowsZone.put("GB", "Greenwich Standard Time");
		javaToWindowsZone.put("GB-Eire", "Greenwich Standard Time");
		javaToWindowsZone.put("GMT", "Greenwich Standard Time");
		javaToWindowsZone.put("GMT0", "Greenwich Standard Time");
		javaToWindowsZone.put("Greenwich", "Greenwich Standard Time");
		javaToWindowsZone.put("Hongkong", "China Standard Time");
		javaToWindowsZone.put("Iceland", "Greenwich Standard Time");
		javaToWindowsZone.put("Indian/Antananarivo", "E. Africa Standard Time");
		javaToWindowsZone.put("Indian/Chagos", "Central Asia Standard Time");
		javaToWindowsZone.put("Indian/Christmas", "SE Asia Standard Time");
		javaToWindowsZone.put("Indian/Cocos", "Myanmar Standard Time");
		javaToWindowsZone.put("Indian/Comoro", "E. Africa Standard Time");
		javaToWindowsZone.put("Indian/Kerguelen", "West Asia Standard Time");
		javaToWindowsZone.put("Indian/Mahe", "Mauritius Standard Time");
		javaToWindowsZone.put("Indian/Maldives", "West Asia Standard Time");
		javaToWindowsZone.put("Indian/Mauritius", "Mauritius Standard Time");
		javaToWindowsZone.put("Indian/Mayotte", "E. Africa Standard Time");
		javaToWindowsZone.put("Indian/Reunion", "Mauritius Standard Time");
		javaToWindowsZone.put("Iran", "Iran Standard Time");
		javaToWindowsZone.put("Israel", "Israel Standard Time");
		javaToWindowsZone.put("Jamaica", "Eastern Standard Time");
		javaToWindowsZone.put("Japan", "Tokyo Standard Time");
		javaToWindowsZone.put("Kwajalein", "UTC+12");
		javaToWindowsZone.put("Libya", "E. Europe Standard Time");
		javaToWindowsZone.put("MST7MDT", "Mountain Standard Time");
		javaToWindowsZone.put("Mexico/BajaNorte", "Pacific Standard Time");
		javaToWindowsZone.put("Mexico/BajaSur", "Mountain Standard Time");
		javaToWindowsZone.put("Mexico/General", "Central Standard Time (Mexico)");
		javaToWindowsZone.put("NZ", "New Zealand Standard Time");
		javaToWindowsZone.put("NZ-CHAT", "Chatham Islands Standard Time");
		javaToWindowsZone.put("Navajo", "Mountain Standard Time");
		javaToWindowsZone.put("PRC", "China Standard Time");
		javaToWindowsZone.put("Pacific/Apia", "Samoa Standard Time");
		javaToWindowsZone.put("Pacific/Auckland", "New Zealand Standard Time");
		javaToWindowsZone.put("Pacific/Bougainville", "Bougainville Standard Time");
		javaToWindowsZone.put("Pacific/Chatham", "Chatham Islands Standard Time");
		javaToWindowsZone.put("Pacific/Chuuk", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Easter", "Easter Island Standard Time");
		javaToWindowsZone.put("Pacific/Efate", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Enderbury", "Tonga Standard Time");
		javaToWindowsZone.put("Pacific/Fakaofo", "Tonga Standard Time");
		javaToWindowsZone.put("Pacific/Fiji", "Fiji Standard Time");
		javaToWindowsZone.put("Pacific/Funafuti", "UTC+12");
		javaToWindowsZone.put("Pacific/Galapagos", "Central America Standard Time");
		javaToWindowsZone.put("Pacific/Gambier", "UTC-09");
		javaToWindowsZone.put("Pacific/Guadalcanal", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Guam", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Honolulu", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Johnston", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Kiritimati", "Line Islands Standard Time");
		javaToWindowsZone.put("Pacific/Kosrae", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Kwajalein", "UTC+12");
		javaToWindowsZone.put("Pacific/Majuro", "UTC+12");
		javaToWindowsZone.put("Pacific/Marquesas", "Marquesas Standard Time");
		javaToWindowsZone.put("Pacific/Midway", "UTC-11");
		javaToWindowsZone.put("Pacific/Nauru", "UTC+12");
		javaToWindowsZone.put("Pacific/Niue", "UTC-11");
		javaToWindowsZone.put("Pacific/Norfolk", "Norfolk Standard Time");
		javaToWindowsZone.put("Pacific/Noumea", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Pago_Pago", "UTC-11");
		javaToWindowsZone.put("Pacific/Palau", "Tokyo Standard Time");
		javaToWindowsZone.put("Pacific/Pitcairn", "UTC-08");
		javaToWindowsZone.put("Pacific/Pohnpei", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Ponape", "Central Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Port_Moresby", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Rarotonga", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Saipan", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Samoa", "UTC-11");
		javaToWindowsZone.put("Pacific/Tahiti", "Hawaiian Standard Time");
		javaToWindowsZone.put("Pacific/Tarawa", "UTC+12");
		javaToWindowsZone.put("Pacific/Tongatapu", "Tonga Standard Time");
		javaToWindowsZone.put("Pacific/Truk", "West Pacific Standard Time");
		javaToWindowsZone.put("Pacific/Wake", "UTC+12");
		javaToWindowsZone.put("Pacific/Wallis", "UTC+12");
		javaToWindowsZone.put("Pacific/Yap", "West Pacific Standard Time");
		javaToWindowsZone.put("PST8PDT", "Pacific Standard Time");
		javaToWindowsZone.put("Poland", "Central European Standard Time");
		javaToWindowsZone.put("Portugal", "GMT Standard Time");
		javaToWindowsZone.put("ROK", "Korea Standard Time");
		javaToWindowsZone.put("Singapore", "Singapore Standard Time");
		javaToWindowsZone.put("SystemV/AST4", "Atlantic Standard Time");
		javaToWindowsZone.put("SystemV/AST4ADT", "Atlantic Standard Time");
		javaToWindowsZone.put("SystemV/CST6", "Central Standard Time");
		javaToWindowsZone.put("SystemV/CST6CDT", "Central Standard Time");
		javaToWindowsZone.put("SystemV/EST5", "Eastern Standard Time");
		javaToWindowsZone.put("SystemV/EST5EDT", "Eastern Standard Time");
		javaToWindowsZone.put("SystemV/HST10", "Hawaiian Standard Time");
		javaToWindowsZone.put("SystemV/MST7", "Mountain Standard Time");
		javaToWindowsZone.put("SystemV/MST7MDT", "Mountain Standard Time");
		javaToWindowsZone.put("SystemV/PST8", "Pacific Standard Time");
		javaToWindowsZone.put("SystemV/PST8PDT", "Pacific Standard Time");
		javaToWindowsZone.put("SystemV/YST9", "Alaskan Standard Time");
		javaToWindowsZone.put("SystemV/YST9YDT", "Alaskan Standard Time");
		javaToWindowsZone.put("Turkey", "Turkey Standard Time");
		javaToWindowsZone.put("UCT", "UTC");
		javaToWindowsZone.put("US/Alaska", "Alaskan Standard Time");
		javaToWindowsZone.put("US/Aleutian", "Aleutian Standard Time");
		javaToWindowsZone.put("US/Arizona", "Mountain Standard Time");
		javaToWindowsZone.put("US/Central", "Central Standard Time");
		javaToWindowsZone.put("US/East-Indiana", "Eastern Standard Time");
		javaToWindowsZone.put("US/Eastern", "Eastern Standard Time");
		javaToWindowsZone.put("US/Hawaii", "Hawaiian Standard Time");
		javaToWindowsZone.put("US/Indiana-Starke", "Central Standard Time");
		javaToWindowsZone.put("US/Michigan", "Eastern Standard Time");
		javaToWindowsZone.put("US/Mountain", "Mountain Standard Time");
		javaToWindowsZone.put("US/Pacific", "Pacific Standard Time");
		javaToWindowsZone.put("US/Pacific-New", "Pacific Standard Time");
		javaToWindowsZone.put("US/Samoa", "Samoa Standard Time");
		javaToWindowsZone.put("UTC", "UTC");
		javaToWindowsZone.put("Universal", "UTC");
		javaToWindowsZone.put("W-SU", "Russian Standard Time");
		javaToWindowsZone.put("WET", "W. Europe Standard Time");
		javaToWindowsZone.put("Zulu", "UTC");

        // Three-letter zone IDs are added to the same table.
        javaToWindowsZone.put("EST", "Eastern Standard Time");
        javaToWindowsZone.put("HST", "Hawaiian Standard Time");
        javaToWindowsZone.put("MST", "Mountain Standard Time");
        javaToWindowsZone.put("ACT", "Central Standard Time");
        javaToWindowsZone.put("AET", "Eastern Standard Time");
        javaToWindowsZone.put("AGT", "Argentina Standard Time");
        javaToWindowsZone.put("ART", "E. Europe Standard Time");
        javaToWindowsZone.put("AST", "Alaskan Standard Time");
        javaToWindowsZone.put("BET", "E. South America Standard Time");
        javaToWindowsZone.put("BST", "Bangladesh Standard Time");
        javaToWindowsZone.put("CAT", "W. Central Africa Standard Time");
        javaToWindowsZone.put("CNT", "Newfoundland Standard Time");
        javaToWindowsZone.put("CST", "Central Standard Time");
        javaToWindowsZone.put("CTT", "China Standard Time");
        javaToWindowsZone.put("EAT", "E. Africa Standard Time");
        javaToWindowsZone.put("ECT", "Central European Standard Time");
        javaToWindowsZone.put("IET", "Eastern Standard Time");
        javaToWindowsZone.put("IST", "India Standard Time");
        javaToWindowsZone.put("JST", "Tokyo Standard Time");
        javaToWindowsZone.put("MIT", "Samoa Standard Time");
        javaToWindowsZone.put("NET", "Caucasus Standard Time");
        javaToWindowsZone.put("NST", "New Zealand Standard Time");
        javaToWindowsZone.put("PLT", "Pakistan Standard Time");
        javaToWindowsZone.put("PNT", "Mountain Standard Time");
        javaToWindowsZone.put("PRT", "Atlantic Standard Time");
        javaToWindowsZone.put("PST", "Pacific Standard Time");
        javaToWindowsZone.put("SST", "Central Pacific Standard Time");
        javaToWindowsZone.put("SAST", "South Africa Standard Time");
        javaToWindowsZone.put("VST", "SE Asia Standard Time");

		// Reverse table read by mapZoneName; each key names exactly one zone ID, for example
		// Eastern Standard Time to America/New_York.
		windowsToJavaZone.put("Afghanistan Standard Time", "Asia/Kabul");
		windowsToJavaZone.put("Alaskan Standard Time", "America/Anchorage");
		windowsToJavaZone.put("Aleutian Standard Time", "America/Adak");
		windowsToJavaZone.put("Altai Standard Time", "Asia/Barnaul");
		windowsToJavaZone.put("Arab Standard Time", "Asia/Riyadh");
		windowsToJavaZone.put("Arabian Standard Time", "Asia/Dubai");
		windowsToJavaZone.put("Arabic Standard Time", "Asia/Baghdad");
		windowsToJavaZone.put("Argentina Standard Time", "America/Buenos_Aires");
		windowsToJavaZone.put("Astrakhan Standard Time", "Europe/Astrakhan");
		windowsToJavaZone.put("Atlantic Standard Time", "America/Halifax");
		windowsToJavaZone.put("AUS Central Standard Time", "Australia/Darwin");
		windowsToJavaZone.put("Aus Central W. Standard Time", "Australia/Eucla");
		windowsToJavaZone.put("AUS Eastern Standard Time", "Australia/Sydney");
		windowsToJavaZone.put("Azerbaijan Standard Time", "Asia/Baku");
		windowsToJavaZone.put("Azores Standard Time", "Atlantic/Azores");
		windowsToJavaZone.put("Bahia Standard Time", "America/Bahia");
		windowsToJavaZone.put("Bangladesh Standard Time", "Asia/Dhaka");
		windowsToJavaZone.put("Belarus Standard Time", "Europe/Minsk");
		windowsToJavaZone.put("Bougainville Standard Time", "Pacific/Bougainville");
		windowsToJavaZone.put("Canada Central Standard Time", "America/Regina");
		windowsToJavaZone.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
		windowsToJavaZone.put("Caucasus Standard Time", "Asia/Yerevan");
		windowsToJavaZone.put("Cen. Australia Standard Time", "Australia/Adelaide");
		windowsToJavaZone.put("Central America Standard Time", "America/Guatemala");
		windowsToJavaZone.put("Central Asia Standard Time", "Asia/Almaty");
		windowsToJavaZone.put("Central Brazilian Standard Time", "America/Cuiaba");
		windowsToJavaZone.put("Central Europe Standard Time", "Europe/Budapest");
		windowsToJavaZone.put("Central European Standard Time", "Europe/Warsaw");
		windowsToJavaZone.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
		windowsToJavaZone.put("Central Standard Time (Mexico)", "America/Mexico_City");
		windowsToJavaZone.put("Central Standard Time", "America/Chicago");
		windowsToJavaZone.put("Chatham Islands Standard Time", "Pacific/Chatham");
		windowsToJavaZone.put("China Standard Time", "Asia/Shanghai");
		windowsToJavaZone.put("Cuba Standard Time", "America/Havana");
		windowsToJavaZone.put("Dateline Standard Time", "Etc/GMT+12");
		windowsToJavaZone.put("E. Africa Standard Time", "Africa/Nairobi");
		windowsToJavaZone.put("E. Australia Standard Time", "Australia/Brisbane");
		windowsToJavaZone.put("E. Europe Standard Time", "Europe/Chisinau");
		windowsToJavaZone.put("E. South America Standard Time", "America/Sao_Paulo");
		windowsToJavaZone.put("Easter Island Standard Time", "Pacific/Easter");
		windowsToJavaZone.put("Eastern Standard Time (Mexico)", "America/Cancun");
		windowsToJavaZone.put("Eastern Standard Time", "America/New_York");
		windowsToJavaZone.put("Egypt Standard Time", "Africa/Cairo");
		windowsToJavaZone.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
		windowsToJavaZone.put("Fiji Standard Time", "Pacific/Fiji");
		windowsToJavaZone.put("FLE Standard Time", "Europe/Kiev");
		windowsToJavaZone.put("Georgian Standard Time", "Asia/Tbilisi");
		windowsToJavaZone.put("GMT Standard Time", "Europe/London");
		windowsToJavaZone.put("Greenland Standard Time", "America/Godthab");
		windowsToJavaZone.put("Greenwich Standard Time", "Atlantic/Reykjavik");
		windowsToJavaZone.put("GTB Standard Time", "Europe/Bucharest");
		windowsToJavaZone.put("Haiti Standard Time", "America/Port-au-Prince");
		windowsToJavaZone.put("Hawaiian Standard Time", "Pacific/Honolulu");
		windowsToJavaZone.put("India Standard Time", "Asia/Calcutta");
		windowsToJavaZone.put("Iran Standard Time", "Asia/Tehran");
		windowsToJavaZone.put("Israel Standard Time", "Asia/Jerusalem");
		windowsToJavaZone.put("Jordan Standard Time", "Asia/Amman");
		windowsToJavaZone.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
		windowsToJavaZone.put("Korea Standard Time", "Asia/Seoul");
		windowsToJavaZone.put("Libya Standard Time", "Africa/Tripoli");
		windowsToJavaZone.put("Line Islands Standard Time", "Pacific/Kiritimati");
		windowsToJavaZone.put("Lord Howe Standard Time", "Australia/Lord_Howe");
		windowsToJavaZone.put("Magadan Standard Time", "Asia/Magadan");
		windowsToJavaZone.put("Marquesas Standard Time", "Pacific/Marquesas");
		windowsToJavaZone.put("Mauritius Standard Time", "Indian/Mauritius");
		windowsToJavaZone.put("Middle East Standard Time", "Asia/Beirut");
		windowsToJavaZone.put("Montevideo Standard Time", "America/Montevideo");
		windowsToJavaZone.put("Morocco Standard Time", "Africa/Casablanca");
		windowsToJavaZone.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
		windowsToJavaZone.put("Mountain Standard Time", "America/Denver");
		windowsToJavaZone.put("Myanmar Standard Time", "Asia/Rangoon");
		windowsToJavaZone.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
		windowsToJavaZone.put("Namibia Standard Time", "Africa/Windhoek");
		windowsToJavaZone.put("Nepal Standard Time", "Asia/Katmandu");
		windowsToJavaZone.put("New Zealand Standard Time", "Pacific/Auckland");
		windowsToJavaZone.put("Newfoundland Standard Time", "America/St_Johns");
		windowsToJavaZone.put("Norfolk Standard Time", "Pacific/Norfolk");
		windowsToJavaZone.put("North Asia East Standard Time", "Asia/Irkutsk");
		windowsToJavaZone.put("North Asia Standard Time", "Asia/Krasnoyarsk");
		windowsToJavaZone.put("North Korea Standard Time", "Asia/Pyongyang");
		windowsToJavaZone.put("Omsk Standard Time", "Asia/Omsk");
		windowsToJavaZone.put("Pacific SA Standard Time", "America/Santiago");
		windowsToJavaZone.put("Pacific Standard Time (Mexico)", "America/Tijuana");
		windowsToJavaZone.put("Pacific Standard Time", "America/Los_Angeles");
		windowsToJavaZone.put("Pakistan Standard Time", "Asia/Karachi");
		windowsToJavaZone.put("Paraguay Standard Time", "America/Asuncion");
		windowsToJavaZone.put("Romance Standard Time", "Europe/Paris");
		windowsToJavaZone.put("Russia Time Zone 10", "Asia/Srednekolymsk");
		windowsToJavaZone.put("Russia Time Zone 11", "Asia/Kamchatka");
		windowsToJavaZone.put("Russia Time Zone 3", "Europe/Samara");
		windowsToJavaZone.put("Russian Standard Time", "Europe/Moscow");
		windowsToJavaZone.put("SA Eastern Standard Time", "America/Cayenne");
		windowsToJavaZone.put("SA Pacific Standard Time", "America/Bogota");
		windowsToJavaZone.put("SA Western Standard Time", "America/La_Paz");
		windowsToJavaZone.put("Saint Pierre Standard Time", "America/Miquelon");
		windowsToJavaZone.put("Sakhalin Standard Time", "Asia/Sakhalin");
		windowsToJavaZone.put("Samoa Standard Time", "Pacific/Apia");
		windowsToJavaZone.put("SE Asia Standard Time", "Asia/Bangkok");
		windowsToJavaZone.put("Singapore Standard Time", "Asia/Singapore");
		windowsToJavaZone.put("South Africa Standard Time", "Africa/Johannesburg");
		windowsToJavaZone.put("Sri Lanka Standard Time", "Asia/Colombo");
		windowsToJavaZone.put("Syria Standard Time", "Asia/Damascus");
		windowsToJavaZone.put("Taipei Standard Time", "Asia/Taipei");
		windowsToJavaZone.put("Tasmania Standard Time", "Australia/Hobart");
		windowsToJavaZone.put("Tocantins Standard Time", "America/Araguaina");
		windowsToJavaZone.put("Tokyo Standard Time", "Asia/Tokyo");
		windowsToJavaZone.put("Tomsk Standard Time", "Asia/Tomsk");
		windowsToJavaZone.put("Tonga Standard Time", "Pacific/Tongatapu");
		windowsToJavaZone.put("Transbaikal Standard Time", "Asia/Chita");
		windowsToJavaZone.put("Turkey Standard Time", "Europe/Istanbul");
		windowsToJavaZone.put("Turks And Caicos Standard Time", "America/Grand_Turk");
		windowsToJavaZone.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
		windowsToJavaZone.put("US Eastern Standard Time", "America/Indianapolis");
		windowsToJavaZone.put("US Mountain Standard Time", "America/Phoenix");
		windowsToJavaZone.put("UTC", "Etc/GMT");
		windowsToJavaZone.put("UTC+12", "Etc/GMT-12");
		windowsToJavaZone.put("UTC-02", "Etc/GMT+2");
		windowsToJavaZone.put("UTC-08", "Etc/GMT+8");
		windowsToJavaZone.put("UTC-09", "Etc/GMT+9");
		windowsToJavaZone.put("UTC-11", "Etc/GMT+11");
		windowsToJavaZone.put("Venezuela Standard Time", "America/Caracas");
		windowsToJavaZone.put("Vladivostok Standard Time", "Asia/Vladivostok");
		windowsToJavaZone.put("W. Australia Standard Time", "Australia/Perth");
		windowsToJavaZone.put("W. Central Africa Standard Time", "Africa/Lagos");
		windowsToJavaZone.put("W. Europe Standard Time", "Europe/Berlin");
		windowsToJavaZone.put("W. Mongolia Standard Time", "Asia/Hovd");
		windowsToJavaZone.put("West Asia Standard Time", "Asia/Tashkent");
		windowsToJavaZone.put("West Bank Standard Time", "Asia/Hebron");
		windowsToJavaZone.put("West Pacific Standard Time", "Pacific/Port_Moresby");
		windowsToJavaZone.put("Yakutsk Standard Time", "Asia/Yakutsk");

		// Alternative names of Windows time zones
		windowsZoneAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");
		windowsZoneAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");
		windowsZoneAliases.put("Coordinated Universal Time", "UTC");
		windowsZoneAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");
		windowsZoneAliases.put("Jerusalem Standard Time", "Israel Standard Time");
		windowsZoneAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");
		windowsZoneAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");
		windowsZoneAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");
		windowsZoneAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");
		windowsZoneAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");
		windowsZoneAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");
		windowsZoneAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");
		windowsZoneAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");
		windowsZoneAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");
		windowsZoneAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");
		windowsZoneAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");
		windowsZoneAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");

		// Offsets of time zone abbreviations
		zoneAbbreviationOffsets.put("ACDT",  "+1030");
		zoneAbbreviationOffsets.put("ACST",  "+0930");
		zoneAbbreviationOffsets.put("ADT",   "-0300");
		zoneAbbreviationOffsets.put("AEDT",  "+1100");
		zoneAbbreviationOffsets.put("AEST",  "+1000");
		zoneAbbreviationOffsets.put("AHDT",  "-0900");
		zoneAbbreviationOffsets.put("AHST",  "-1000");
		zoneAbbreviationOffsets.put("AST",   "-0400");
		zoneAbbreviationOffsets.put("AT",    "-0200");
		zoneAbbreviationOffsets.put("AWDT",  "+0900");
		zoneAbbreviationOffsets.put("AWST",  "+0800");
		zoneAbbreviationOffsets.put("BAT",   "+0300");
		zoneAbbreviationOffsets.put("BDST",  "+0200");
		zoneAbbreviationOffsets.put("BET",   "-1100");
		zoneAbbreviationOffsets.put("BST",   "-0300");
		zoneAbbreviationOffsets.put("BT",    "+0300");
		zoneAbbreviationOffsets.put("BZT2",  "-0300");
		zoneAbbreviationOffsets.put("CADT",  "+1030");
		zoneAbbreviationOffsets.put("CAST",  "+0930");
		zoneAbbreviationOffsets.put("CAT",   "-1000");
		zoneAbbreviationOffsets.put("CCT",   "+0800");
		zoneAbbreviationOffsets.put("CDT",   "-0500");
		zoneAbbreviationOffsets.put("CED",   "+0200");
		zoneAbbreviationOffsets.put("CET",   "+0100");
		zoneAbbreviationOffsets.put("CEST",  "+0200");
		zoneAbbreviationOffsets.put("CST",   "-0600");
		zoneAbbreviationOffsets.put("EAST",  "+1000");
		zoneAbbreviationOffsets.put("EDT",   "-0400");
		zoneAbbreviationOffsets.put("EED",   "+0300");
		zoneAbbreviationOffsets.put("EET",   "+0200");
		zoneAbbreviationOffsets.put("EEST",  "+0300");
		zoneAbbreviationOffsets.put("EST",   "-0500");
		zoneAbbreviationOffsets.put("FST",   "+0200");
		zoneAbbreviationOffsets.put("FWT",   "+0100");
		zoneAbbreviationOffsets.put("GMT",   "+0000");
		zoneAbbreviationOffsets.put("GST",   "+1000");
		zoneAbbreviationOffsets.put("HDT",   "-0900");
		zoneAbbreviationOffsets.put("HST",   "-1000");
		zoneAbbreviationOffsets.put("IDLE",  "+1200");
		zoneAbbreviationOffsets.put("IDLW",  "-1200");
		zoneAbbreviationOffsets.put("IST",   "+0530");
		zoneAbbreviationOffsets.put("IT",    "+0330");
		zoneAbbreviationOffsets.put("JST",   "+0900");
		zoneAbbreviationOffsets.put("JT",    "+0700");
		zoneAbbreviationOffsets.put("MDT",   "-0600");
		zoneAbbreviationOffsets.put("MED",   "+0200");
		zoneAbbreviationOffsets.put("MET",   "+0100");
		zoneAbbreviationOffsets.put("MEST",  "+0200");
		zoneAbbreviationOffsets.put("MEWT",  "+0100");
		zoneAbbreviationOffsets.put("MST",   "-0700");
		zoneAbbreviationOffsets.put("MT",    "+0800");
		zoneAbbreviationOffsets.put("NDT",   "-0230");
		zoneAbbreviationOffsets.put("NFT",   "-0330");
		zoneAbbreviationOffsets.put("NT",    "-1100");
		zoneAbbreviationOffsets.put("NST",   "+0630");
		zoneAbbreviationOffsets.put("NZ",    "+1100");
		zoneAbbreviationOffsets.put("NZST",  "+1200");
		zoneAbbreviationOffsets.put("NZDT",  "+1300");
		zoneAbbreviationOffsets.put("NZT",   "+1200");
		zoneAbbreviationOffsets.put("PDT",   "-0700");
		zoneAbbreviationOffsets.put("PST",   "-0800");
		zoneAbbreviationOffsets.put("ROK",   "+0900");
		zoneAbbreviationOffsets.put("SAD",   "+1000");
		zoneAbbreviationOffsets.put("SAST",  "+0900");
		zoneAbbreviationOffsets.put("SAT",   "+0900");
		zoneAbbreviationOffsets.put("SDT",   "+1000");
		zoneAbbreviationOffsets.put("SST",   "+0200");
		zoneAbbreviationOffsets.put("SWT",   "+0100");
		zoneAbbreviationOffsets.put("USZ3",  "+0400");
		zoneAbbreviationOffsets.put("USZ4",  "+0500");
		zoneAbbreviationOffsets.put("USZ5",  "+0600");
		zoneAbbreviationOffsets.put("USZ6",  "+0700");
		zoneAbbreviationOffsets.put("UT",    "-0000");
		zoneAbbreviationOffsets.put("UTC",   "-0000");
		zoneAbbreviationOffsets.put("UZ10",  "+1100");
		zoneAbbreviationOffsets.put("WAT",   "-0100");
		zoneAbbreviationOffsets.put("WET",   "-0000");
		zoneAbbreviationOffsets.put("WST",   "+0800");
		zoneAbbreviationOffsets.put("YDT",   "-0800");
		zoneAbbreviationOffsets.put("YST",   "-0900");
		zoneAbbreviationOffsets.put("ZP4",   "+0400");
		zoneAbbreviationOffsets.put("ZP5",   "+0500");
		zoneAbbreviationOffsets.put("ZP6",   "+0600");

    }

    public static String mapZoneName(String timeZoneCode) throws DateException
    {
    	// Variant names are folded onto main names first: "Cabo Verde Standard Time" becomes "Cape
    	// Verde Standard Time", which then maps to Atlantic/Cape_Verde.
    	if (windowsZoneAliases.containsKey(timeZoneCode)) {
    		timeZoneCode = windowsZoneAliases.get(timeZoneCode);
    	}
    	// Lookups are exact and case-sensitive, since HashMap keys are compared with
    	// String.equals.
    	if (windowsToJavaZone.containsKey(timeZoneCode)) {
    		timeZoneCode = windowsToJavaZone.get(timeZoneCode);
    	} else {
    		throw new DateParseException("Unable to resolve the timezone \"" + timeZoneCode + "\" to one recognized by the system.");
    	}
    	return timeZoneCode;
    }

    /**
     * Builds the 24 standard formats in the default locale on first use. Indices 0-15 hold
     * date-time styles with date style index / 4 and time style index % 4, in the order SHORT,
     * MEDIUM, LONG, FULL, so 13 is FULL date with MEDIUM time; 16-19 are date-only and 20-23
     * time-only in the same order.
     */
    private static void ensureFormats()
    {
        // Create the standard formats if they do not exist (in a thread safe way)
        if (DateValue.standardFormats == null) {
            // The second null test inside the lock keeps two threads that both saw null from each
            // building the array.
            synchronized ("") { // Singleton lock
                if (DateValue.standardFormats == null) {
                    DateValue.standardFormats = new DateFormat[24];
                    DateValue.standardFormats[0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                    DateValue.standardFormats[1] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
                    DateValue.standardFormats[2] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
                    DateValue.standardFormats[3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
                    DateValue.standardFormats[4] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                    DateValue.standardFormats[5] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                    DateValue.standardFormats[6] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
                    DateValue.standardFormats[7] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);
                    DateValue.standardFormats[8] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
                    DateValue.standardFormats[9] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
                    DateValue.standardFormats[10] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
                    DateValue.standardFormats[11] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
                    DateValue.standardFormats[12] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
                    DateValue.standardFormats[13] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
                    DateValue.standardFormats[14] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
                    DateValue.standardFormats[15] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
                    DateValue.standardFormats[16] = DateFormat.getDateInstance(DateFormat.SHORT);
                    DateValue.standardFormats[17] = DateFormat.getDateInstance(DateFormat.MEDIUM);
                    DateValue.standardFormats[18] = DateFormat.getDateInstance(DateFormat.LONG);
                    DateValue.standardFormats[19] = DateFormat.getDateInstance(DateFormat.FULL);
                    DateValue.standardFormats[20] = DateFormat.getTimeInstance(DateFormat.SHORT);
                    DateValue.standardFormats[21] = DateFormat.getTimeInstance(DateFormat.MEDIUM);
                    DateValue.standardFormats[22] = DateFormat.getTimeInstance(DateFormat.LONG);
                    DateValue.standardFormats[23] = DateFormat.getTimeInstance(DateFormat.FULL);
                }
            }
        }
    }

    // Converts a .NET style pattern to a Java pattern, leaving quoted parts untouched
    private static String convertPattern(String pattern)
    {
        if (StringUtils.isNullOrEmpty(pattern)) {
			return pattern;
        }
        // Results are memoized by source pattern with no eviction.
        if (DateValue.patternCache.containsKey(pattern)) {
			return (String) DateValue.patternCache.get(pattern);
        }
        // scdlen starts the current segment and fcdlen holds the last quote found. Segments
        // alternate between outside and inside quotes, starting outside, and only outside segments
        // are rewritten.
        int scdlen = 0;
        int fcdlen = -1;
        int pos;
        int size = pattern.length();
        StringBuffer fd = new StringBuffer();
        boolean toFix = true;
        do {
            // Each segment runs up to the next quote and, after the first, begins at the previous
            // quote, so quote characters are copied through.
            pos = pattern.indexOf("'", fcdlen + 1);
            fcdlen = pos;
            if (toFix) {
                if (pos == -1) {
                    pos = size;
                }
                // Replacement order matters: Z becomes ZZZ before z becomes Z, so a lowercase z is
                // not tripled, and dddd is handled before ddd. "HH:mm:ss.fff tt" becomes
                // "HH:mm:ss.SSS aa".
                String fr = pattern.substring(scdlen, pos);
                fr = fr.replaceAll("f", "S");
                fr = fr.replaceAll("F", "S");
                fr = fr.replaceAll("Z", "ZZZ");
                fr = fr.replaceAll("z", "Z");
                fr = fr.replaceAll("dddd", "EEEE");
                fr = fr.replaceAll("ddd", "EEE");
                fr = fr.replaceAll("t", "a");
                fr = fr.replaceAll("g", "G");
                fd.append(fr);
                toFix = false;
            } else {
                // Quoted text, including its opening quote, is copied unchanged: in
                // "yyyy-MM-dd'T'HH:mm:sszzz" the segment 'T is kept and only the other two parts
                // are rewritten, giving yyyy-MM-dd'T'HH:mm:ssZZZ.
                fd.append(pattern.substring(scdlen, pos));
                toFix = true;
            }
            // When no quote remains fcdlen is -1, which ends the loop after the last segment.
            scdlen = fcdlen;
        } while (fcdlen > -1);

        DateValue.patternCache.put(pattern, fd.toString());
        return fd.toString();
    }

    // Ticks are 100-nanosecond intervals since 0001-01-01; file time ticks count from 1601-01-01.
    private static long ticksToUnixMillis(long netDateTicks)
    {
        // 62,135,596,800,000 ms separate 0001-01-01 from 1970-01-01, so 621,355,968,000,000,000
        // ticks give 0. Division by 10,000 drops sub-millisecond ticks, which the constructors
        // keep in nanos.
        return (long) (netDateTicks / 10000 - 62135596800000L);
    }

    private static long unixMillisToTicks(long unixDateMils, int nanos)
    {
        // Inverse conversion with sub-millisecond ticks added: 0 ms and 4567 extra ticks give
        // 621,355,968,000,004,567.
        return (long) (unixDateMils + 62135596800000L) * 10000 + nanos;
    }

    private static long fileTimeToUnixMillis(long netFileTimeTicks)
    {
        // 11,644,473,600,000 ms separate 1601-01-01 from 1970-01-01, so 116,444,736,000,000,000
        // file ticks give 0.
        return (long) (netFileTimeTicks / 10000 - 11644473600000L);
    }

    private static long unixMillisToFileTime(long unixDateMils, int nanos)
    {
        // Inverse of fileTimeToUnixMillis, with sub-millisecond ticks added.
        return (long) (unixDateMils + 11644473600000L) * 10000 + nanos;
    }

    private void configureCalendar()
    {
        // A week counts as week 1 only if all seven of its days fall in the new year; with weeks
        // starting Sunday and January 1 on a Wednesday, January 1-4 belong to the previous year's
        // last week.
        this.calendar.setMinimalDaysInFirstWeek(7);
    }

    private void ensureCalendar()
    {
        // The starting fields are overwritten by setTime, and the calendar takes the default zone.
        // rawDate is cleared so toJavaDate and format read the calendar from then on, while nanos
        // is left as it was.
        if (this.calendar == null) { // Build the calendar lazily from the raw date
            this.calendar = new GregorianCalendar(2000, 0, 1, 0, 0, 0);
            this.calendar.setTime(this.rawDate);
            this.configureCalendar();
            this.rawDate = null;
        }
    }
}
