package MelroTra;

import java.util.Stack;

/** A stack of objects; get(0) is the bottom. */
public class ObjectStack extends Stack<Object> {
}
