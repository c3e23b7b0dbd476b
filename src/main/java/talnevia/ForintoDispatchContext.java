/*
 * Mutable nesting depth and variables that a running iteration publishes to nested commands.
 */
package talnevia;

import java.util.Collections;
import java.util.Map;

public class ForintoDispatchContext {
    public int depth = 0;
    public Map<String, String> inheritedVars = Collections.emptyMap();
    public String rootSignature = null;
}
