/*
 * Holds an index range, a random range and a command template; each runIteration call resolves the
 * template and dispatches it. Resolution maps inherited variables, the index with its count and
 * start, a random @{r} and the sender's x, y, z, then replaces each @{name} literally. While
 * dispatching, it raises the shared ForintoDispatchContext, so commands started there nest one
 * level deeper. The owner calls runIteration, spaced by ticksUntilNext, until isFinished is true.
 */
package talnevia;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class ForintoLoop {

    public interface Dispatcher {
        void dispatch(MinecraftServer server, ICommandSender sender, String command);
    }

    public final ICommandSender sender;
    public final MinecraftServer server;
    public final int tickDelay;
    public final String commandTemplate;
    public final Dispatcher dispatcher;
    public final int depth;
    public final Map<String, String> inheritedVars;
    public final ForintoDispatchContext dispatchContext;

    public final int iStart, iEnd, iStep, iCount;
    public int iCurrent;
    private final int rMin;
    private final int rMax;

    public int ticksUntilNext;

    public ForintoLoop(ICommandSender sender, MinecraftServer server, int iStart, int iEnd, int rStart, int rEnd, int tickDelay, String commandTemplate, Dispatcher dispatcher, int depth, Map<String, String> inheritedVars, ForintoDispatchContext dispatchContext) {
        this.sender = sender;
        this.server = server;
        this.tickDelay = Math.max(0, tickDelay);
        this.commandTemplate = commandTemplate;
        this.dispatcher = dispatcher;
        this.depth = depth;
        this.inheritedVars = inheritedVars;
        this.dispatchContext = dispatchContext;
        this.iStart = iStart;
        this.iEnd = iEnd;
        // The step points toward iEnd and the count includes both ends, so 5 down to 2 gives step
        // -1 and count 4.
        this.iStep = iEnd >= iStart ? 1 : -1;
        this.iCount = Math.abs(iEnd - iStart) + 1;
        this.iCurrent = iStart;
        // rStart and rEnd may come in either order; 9 and 3 give r in 3..9.
        this.rMin = Math.min(rStart, rEnd);
        this.rMax = Math.max(rStart, rEnd);
        this.ticksUntilNext = this.tickDelay;
    }

    /**
     * Top-level loops bind i and the first nesting level binds j; all deeper levels share k, so a
     * third level overwrites the second's values.
     */
    public String indexName() {
        if (depth <= 0) return "i";
        if (depth == 1) return "j";
        return "k";
    }

    /**
     * Finished once the index has stepped past iEnd in its direction, or wrapped past the int
     * range to the other side of iStart.
     */
    public boolean isFinished() {
        return iStep > 0 ? iCurrent > iEnd || iCurrent < iStart : iCurrent < iEnd || iCurrent > iStart;
    }

    public void runIteration() {
        // Starting from the parent's variables lets @{i} still resolve inside a j loop; a nested
        // loop's r, x, y and z overwrite the parent's.
        Map<String, String> vars = new LinkedHashMap<String, String>(inheritedVars);
        String name = indexName();
        vars.put(name, Integer.toString(iCurrent));
        vars.put(name + "_c", Integer.toString(iCount));
        vars.put(name + "_s", Integer.toString(iStart));
        // rMax + 1 makes the range inclusive; it is taken as a long so Integer.MAX_VALUE does not
        // overflow.
        int randomValue = (int) ThreadLocalRandom.current().nextLong(rMin, rMax + 1L);
        vars.put("r", Integer.toString(randomValue));

        // Without a position, @{x}, @{y} and @{z} stay unreplaced unless a parent loop supplied
        // them.
        BlockPos pos = sender.func_180425_c();
        if (pos != null) {
            vars.put("x", Integer.toString(pos.func_177958_n()));
            vars.put("y", Integer.toString(pos.func_177956_o()));
            vars.put("z", Integer.toString(pos.func_177952_p()));
        }

        String resolved = commandTemplate;
        for (Map.Entry<String, String> entry : vars.entrySet()) {
            resolved = resolved.replace("@{" + entry.getKey() + "}", entry.getValue());
        }

        // Nested loops started by the dispatched commands see this depth and these variables
        int previousDepth = dispatchContext.depth;
        Map<String, String> previousVars = dispatchContext.inheritedVars;
        dispatchContext.depth = depth + 1;
        dispatchContext.inheritedVars = vars;
        try {
            // After substitution, "||" with any surrounding spaces separates commands: "say @{i}
            // || say @{r}" dispatches two commands in order, and empty pieces are skipped.
            for (String part : resolved.split("\\s*\\|\\|\\s*")) {
                part = part.trim();
                if (!part.isEmpty()) {
                    dispatcher.dispatch(server, sender, part);
                }
            }
        } finally {
            dispatchContext.depth = previousDepth;
            dispatchContext.inheritedVars = previousVars;
        }

        // Advancing after dispatch means the caller's isFinished check sees the next index; the
        // delay counter is rearmed for the tick handler.
        iCurrent += iStep;
        ticksUntilNext = tickDelay;
    }
}
