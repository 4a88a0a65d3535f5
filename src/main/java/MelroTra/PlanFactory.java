/*
 * Creates a direct action plan from the definition and settings each time it is asked, after
 * logging the action name and its parameters at level 2.
 */
package MelroTra;

final class PlanFactory extends ActionFactoryBase {

   public PlanFactory(QueryContext context, ActionDefinition def) {
      super(context, def);
   }

   @Override
   public ActionPlan createPlan(ActionInput input) throws Exception {
      logger.log(2, definition.getName(), ActionInput.describe(input.getParameters()));

      return new DirectActionPlan(definition, settings, false);
   }
}
