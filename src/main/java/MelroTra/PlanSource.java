package MelroTra;

/** The statement a plan is built from. */
final class PlanSource {
  private final CompoundStatement definition;

  PlanSource(CompoundStatement definition) {
    this.definition = definition;
  }

  CompoundStatement getDefinition() {
    return definition;
  }
}
