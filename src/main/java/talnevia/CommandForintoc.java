/*
 * Client-side counterpart of forinto: the same argument parsing builds ForintoLoop instances, but
 * resolved commands go to Forge's ClientCommandHandler and later iterations are driven by client
 * ticks. It keeps its own ACTIVE map and DISPATCH_CONTEXT, so client loops share no state, depth
 * or variables with server forinto loops. A forintoc dispatched from a running forintoc iteration
 * becomes a nested loop with the parent's variables, and a top-level call from a sender that
 * already has loops stops them.
 */
package talnevia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.NumberInvalidException;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class CommandForintoc extends CommandBase {

    /**
     * Keyed by sender; nested loops share their top-level loop's list, so stopping the sender
     * stops all of them.
     */
    private static final Map<ICommandSender, List<ForintoLoop>> ACTIVE = new HashMap<>();
    private static final ForintoDispatchContext DISPATCH_CONTEXT = new ForintoDispatchContext();
    /**
     * Routes resolved commands through ClientCommandHandler, so nested forintoc calls re-enter
     * execute while DISPATCH_CONTEXT is raised.
     */
    private static final ForintoLoop.Dispatcher CLIENT_DISPATCH = new ForintoLoop.Dispatcher() {
        @Override
        public void dispatch(MinecraftServer server, ICommandSender sender, String command) {
            ClientCommandHandler.instance.func_71556_a(sender, command);
        }
    };

    @Override
    public String func_71517_b() {
        return "forintoc";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/forintoc <start> <end> <tick delay> <command>";
    }

    @Override
    public int func_82362_a() {
        return 2;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Prefer the unsplit arguments captured before normal parsing, if present
        if (ForintoRawArgsCapture.lastRawForintocArgs != null) {
            args = ForintoRawArgsCapture.lastRawForintocArgs;
            ForintoRawArgsCapture.lastRawForintocArgs = null;
        }

        if (args.length < 4) {
            throw new WrongUsageException(this.func_71518_a(sender), new Object[0]);
        }
        int rStart = func_175755_a(args[0]);
        int rEnd = func_175755_a(args[1]);

        // Only "true", in any case, turns on loop mode, where args[3] is the tick delay and the
        // index runs over the same start and end as @{r}; e.g. "/forintoc 5 1 true 0 ..." counts i
        // down 5, 4, 3, 2, 1, one per tick.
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
                // Single mode: "3,1" gives i from 3 down to 1 on successive ticks; a plain number
                // runs once with that i; a non-number leaves i at 0 and becomes the command's
                // first word.
                if (iVal.contains(",")) {
                    String[] parts = iVal.split(",");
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
            // A nested call skips this, otherwise a loop whose commands start another forintoc
            // would cancel its own sender's loops.
            List<ForintoLoop> existing = ACTIVE.remove(sender);
            if (existing != null && !existing.isEmpty()) {
                return;
            }
        }
        ForintoLoop loop = new ForintoLoop(sender, server, iStart, iEnd, rStart, rEnd, tickDelay, command, CLIENT_DISPATCH, depth, inherited, DISPATCH_CONTEXT);
        List<ForintoLoop> list = ACTIVE.get(sender);
        if (list == null) {
            list = new ArrayList<ForintoLoop>();
            ACTIVE.put(sender, list);
        }
        list.add(loop);
        // Running the first iteration here means "/forintoc 1 9 false say @{r}" completes within
        // this call and leaves nothing queued.
        loop.runIteration();
        if (loop.isFinished()) {
            list.remove(loop);
            if (list.isEmpty()) {
                ACTIVE.remove(sender);
            }
        }
    }

    @SideOnly(Side.CLIENT)
    public static class TickHandler {
        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
                return;
            }
            // While Minecraft.func_71410_x().field_71439_g is null, every queued loop is discarded
            // rather than run, so nothing resumes once that field is set again.
            if (Minecraft.func_71410_x().field_71439_g == null) {
                ACTIVE.clear();
                return;
            }

            // Copies are walked: an iteration may start or finish nested loops in these lists.
            for (List<ForintoLoop> list : new ArrayList<>(ACTIVE.values())) {
                for (ForintoLoop loop : new ArrayList<>(list)) {
                    // A tick delay of N makes the loop wait N client ticks between iterations;
                    // delay 0 runs one iteration per tick.
                    loop.ticksUntilNext--;
                    if (loop.ticksUntilNext <= 0) {
                        loop.runIteration();
                        if (loop.isFinished()) {
                            list.remove(loop);
                        }
                    }
                }
            }
            // Removing empty lists keeps the ACTIVE.isEmpty() early return effective once every
            // loop ends.
            ACTIVE.values().removeIf(List::isEmpty);
        }
    }
}
