package MelroTra;

import java.util.List;

/** A select as a push-down policy reads it: its table and the conditions that its WHERE ANDs together. */
public class Query {
  private final String entityName;
  private final List<Expression> conditions;

  public Query(String entityName, List<Expression> conditions) {
    this.entityName = entityName;
    this.conditions = conditions;
  }

  public String getEntityName() {
    return entityName;
  }

  public List<Expression> getConditions() {
    return conditions;
  }
}
