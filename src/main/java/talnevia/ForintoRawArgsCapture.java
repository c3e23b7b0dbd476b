package talnevia;

import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Keeps the arguments of the latest /forinto and /forintoc calls, as the command manager hands
 * them on before the command runs; each command takes them back and clears them.
 */
public class ForintoRawArgsCapture {

    /**
     * Null until a matching command event arrives; each field keeps only the latest call's
     * arguments, so a later event for the same command replaces them.
     */
    public static String[] lastRawForintoArgs = null;
    public static String[] lastRawForintocArgs = null;

    @SubscribeEvent
    public void onCommand(CommandEvent event) {
        // Matched by name, not by class: CommandForintoc is client-only and a dedicated server
        // must not load it.
        String name = event.getCommand().func_71517_b();
        if (name.equals("forinto")) {
            lastRawForintoArgs = event.getParameters();
        } else if (name.equals("forintoc")) {
            lastRawForintocArgs = event.getParameters();
        }
    }
}
