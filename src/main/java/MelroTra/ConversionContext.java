package MelroTra;

/** Where a converter is used, for conversions that depend on it. */
public interface ConversionContext {
}
