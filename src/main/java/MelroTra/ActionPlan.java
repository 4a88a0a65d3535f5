package MelroTra;

/** How a procedure call is carried out. */
interface ActionPlan {
  CommandResult execute() throws Exception;
}
