package MelroTra;

class SettingsRecord extends FieldTypeBase {
    public int getIntValue() {
        return this.getInt(this.getElement(0), 0);
    }
    
    public long getFirstLong() {
        return this.getLong(this.getElement(1), 0L);
    }
    
    public long getSecondLong() {
        return this.getLong(this.getElement(2), 0L);
    }
    
    public long getThirdLong() {
        return this.getLong(this.getElement(3), 0L);
    }
    
    public long getFourthLong() {
        return this.getLong(this.getElement(4), -1L);
    }
    
    public void setFirstLong(final long n) {
        this.setElement(this.fromLong(n), 1);
    }
    
    public void setSecondLong(final long n) {
        this.setElement(this.fromLong(n), 2);
    }
    
    public void setThirdLong(final long n) {
        this.setElement(this.fromLong(n), 3);
    }
    
    public void setFourthLong(final long n) {
        this.setElement(this.fromLong(n), 4);
    }
    
    public SettingsRecord() {
        this.setIdentifier(this.createIdentifier(17L));
        this.setFlags(192);
    }
}
