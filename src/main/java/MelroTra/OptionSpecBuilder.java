package MelroTra;

import org.apache.commons.cli.Option;

/** Builds one command-line option (commons-cli). */
public class OptionSpecBuilder {
  private final Option.Builder builder = Option.builder();

  public OptionSpecBuilder withLongName(String name) {
    builder.longOpt(name);
    return this;
  }

  public OptionSpecBuilder withArgument() {
    builder.hasArg();
    return this;
  }

  public OptionSpecBuilder withArgumentName(String name) {
    builder.argName(name);
    return this;
  }

  public OptionSpecBuilder withOptionalArgument() {
    builder.optionalArg(true);
    return this;
  }

  public OptionSpecBuilder withDescription(String description) {
    builder.desc(description);
    return this;
  }

  public Option build() {
    return builder.build();
  }

  public Option buildWithShortName(String shortName) {
    return builder.option(StringUtils.isNullOrEmpty(shortName) ? null : shortName).build();
  }
}
