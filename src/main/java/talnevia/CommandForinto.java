/*
 * Implements the server command forinto, which builds a ForintoLoop that substitutes @{...}
 * variables into a command template and runs the result on the server. execute parses the
 * arguments, files the loop in ACTIVE under its sender and runs the first iteration at once.
 * TickHandler runs the later iterations at the end of each server tick until the loop is finished.
 * DISPATCH_CONTEXT is shared with every loop made here, so a forinto reached from inside an
 * iteration sees a depth above zero and the parent's variables, and it becomes a nested loop.
 */
package talnevia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.NumberInvalidException;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class CommandForinto extends CommandBase {

    /**
     * Running loops per sender; a sender's list holds its top-level loop and any nested loops
     * started by its iterations.
     */
    private static final Map<ICommandSender, List<ForintoLoop>> ACTIVE = new HashMap<>();
    private static final ForintoDispatchContext DISPATCH_CONTEXT = new ForintoDispatchContext();
    /**
     * Sends each resolved command back into the server's command handling, so it can itself be
     * another forinto.
     */
    private static final ForintoLoop.Dispatcher SERVER_DISPATCH = new ForintoLoop.Dispatcher() {
        @Override
        public void dispatch(MinecraftServer server, ICommandSender sender, String command) {
            server.func_71187_D().func_71556_a(sender, command);
        }
    };

    @Override
    public String func_71517_b() {
        return "forinto";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/forinto <start> <end> <tick delay> <command>";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Prefer the unsplit arguments captured before normal parsing, if present
        if (ForintoRawArgsCapture.lastRawForintoArgs != null) {
            args = ForintoRawArgsCapture.lastRawForintoArgs;
            ForintoRawArgsCapture.lastRawForintoArgs = null;
        }

        if (args.length < 4) {
            throw new WrongUsageException(this.func_71518_a(sender), new Object[0]);
        }

        int rStart = func_175755_a(args[0]);
        int rEnd = func_175755_a(args[1]);

        // Worked example for loop mode: "/forinto 1 3 true 5 say @{i}" runs say 1 now, say 2 five
        // ticks later and say 3 five ticks after that. Any other word in args[2] selects single
        // mode, which has no delay.
        boolean loopMode = args[2].equalsIgnoreCase("true");
        int tickDelay = 0;
        int iStart, iEnd;
        int commandStartIndex;

        if (loopMode) {
            tickDelay = func_180528_a(args[3], 0);
            iStart = rStart;
            iEnd = rEnd;
            commandStartIndex = 4;
        } else {
            iStart = 0;
            iEnd = 0;
            commandStartIndex = 3;
            if (args.length > 3) {
                String iVal = args[3];
                // In single mode args[3] may give the index: "2,4" steps i from 2 to 4, one value
                // per tick because the delay stays 0; "7" gives i=7 once.
                if (iVal.contains(",")) {
                    String[] parts = iVal.split(",");
                    // Exactly two comma-separated numbers are accepted; "1,2,3", "1," or ","
                    // throw.
                    if (parts.length == 2) {
                        iStart = func_175755_a(parts[0].trim());
                        iEnd = func_175755_a(parts[1].trim());
                        commandStartIndex = 4;
                    } else {
                        throw new WrongUsageException("Invalid i range", new Object[0]);
                    }
                } else {
                    try {
                        int val = func_175755_a(iVal);
                        iStart = val;
                        iEnd = val;
                        commandStartIndex = 4;
                    } catch (NumberInvalidException e) {
                        // Not a number: the command itself starts at args[3]
                    }
                }
            }
        }

        String command = String.join(" ", Arrays.copyOfRange(args, commandStartIndex, args.length));
        int depth = DISPATCH_CONTEXT.depth;
        Map<String, String> inherited = DISPATCH_CONTEXT.inheritedVars;
        // A top-level call while loops are running stops them instead of starting a new one
        if (depth == 0) {
            // Removal happens before the check, so the stop also covers the sender's nested loops,
            // since they share this list.
            List<ForintoLoop> existing = ACTIVE.remove(sender);
            if (existing != null && !existing.isEmpty()) {
                return;
            }
        }
        // Nested calls (depth above zero) add to the same sender's list, so they keep running from
        // the tick handler after the parent's iteration returns.
        ForintoLoop loop = new ForintoLoop(sender, server, iStart, iEnd, rStart, rEnd, tickDelay, command, SERVER_DISPATCH, depth, inherited, DISPATCH_CONTEXT);
        List<ForintoLoop> list = ACTIVE.get(sender);
        if (list == null) {
            list = new ArrayList<ForintoLoop>();
            ACTIVE.put(sender, list);
        }
        list.add(loop);
        // The first iteration runs synchronously; a single-value loop is finished right away and
        // is dropped here, so it never reaches the tick handler.
        loop.runIteration();
        if (loop.isFinished()) {
            list.remove(loop);
            if (list.isEmpty()) {
                ACTIVE.remove(sender);
            }
        }
    }

    public static void removeSender(ICommandSender sender) {
        ACTIVE.remove(sender);
    }

    public static class TickHandler {
        @SubscribeEvent
        public void onServerTick(TickEvent.ServerTickEvent event) {
            if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
                return;
            }

            // Copies are walked: an iteration may start or finish nested loops in these lists.
            for (List<ForintoLoop> list : new ArrayList<>(ACTIVE.values())) {
                for (ForintoLoop loop : new ArrayList<>(list)) {
                    // With delay 0 the counter is already 0 after an iteration, so it drops to -1
                    // and the loop runs every tick.
                    loop.ticksUntilNext--;
                    if (loop.ticksUntilNext <= 0) {
                        loop.runIteration();
                        if (loop.isFinished()) {
                            list.remove(loop);
                        }
                    }
                }
            }
            // Pruning lists emptied by finished loops lets the ACTIVE.isEmpty() check skip later
            // ticks.
            ACTIVE.values().removeIf(List::isEmpty);
        }
    }
}
