package MelroTra;

import java.util.Hashtable;

/** A run of an operation for a script, with its inputs. */
public class ScriptCommand {
  private final String name;
  private final Hashtable<String, Object> inputs;

  private ScriptCommand(String name, Hashtable<String, Object> inputs) {
    this.name = name;
    this.inputs = inputs == null ? new Hashtable<>() : inputs;
  }

  public static ScriptCommand create(String name, Hashtable<String, Object> inputs) {
    return new ScriptCommand(name, inputs);
  }

  public String getName() {
    return name;
  }

  public Hashtable<String, Object> getInputs() {
    return inputs;
  }

  /** Runs the operation in a script session of its own with the command's inputs. */
  public void run(ImportStateful operation) throws DateException {
    RequestParams input = new RequestParams();
    for (java.util.Map.Entry<String, Object> entry : inputs.entrySet()) {
      input.set(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
    }
    new ScriptSession(name, input, null).run(operation, input, null, null, null);
  }
}
