/*
 * Reads and writes a record of five positional fields through typed accessors: field 0 as an int,
 * and fields 1 to 4 as longs. Each getter passes a fallback value to the base class getter.
 */
package MelroTra;

class SettingsRecord extends FieldTypeBase {
    public int getIntValue() {
        return this.getInt(this.getField(0), 0);
    }
    
    public long getFirstLong() {
        return this.getLong(this.getField(1), 0L);
    }
    
    public long getSecondLong() {
        return this.getLong(this.getField(2), 0L);
    }
    
    public long getThirdLong() {
        return this.getLong(this.getField(3), 0L);
    }
    
    public long getFourthLong() {
        // Fields 1 to 3 fall back to 0, but field 4 falls back to -1.
        return this.getLong(this.getField(4), -1L);
    }
    
    public void setFirstLong(final long n) {
        this.setField(this.fromLong(n), 1);
    }
    
    public void setSecondLong(final long n) {
        this.setField(this.fromLong(n), 2);
    }
    
    public void setThirdLong(final long n) {
        this.setField(this.fromLong(n), 3);
    }
    
    public void setFourthLong(final long n) {
        this.setField(this.fromLong(n), 4);
    }
    
    public SettingsRecord() {
        this.setTag(this.tagOf(17L));
        this.setFlags(192);
    }
}
