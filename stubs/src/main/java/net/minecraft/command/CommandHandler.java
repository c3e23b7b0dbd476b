// Stand-in for Minecraft 1.12.2's command manager. A line naming no registered command is
// printed with the manager's side, as the stand-in's record of a game command it does not
// implement.
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;

public class CommandHandler {

    private final Map<String, CommandBase> commands = new HashMap<>();
    private final MinecraftServer server;
    private final String side;

    public CommandHandler(MinecraftServer server, String side) {
        this.server = server;
        this.side = side;
    }

    public CommandBase func_71560_a(CommandBase command) {
        commands.put(command.func_71517_b(), command);
        return command;
    }

    public Map<String, CommandBase> func_71555_a() {
        return commands;
    }

    public int func_71556_a(ICommandSender sender, String line) {
        line = line.trim();
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        String[] words = line.split(" ");
        CommandBase command = commands.get(words[0]);
        if (command == null) {
            System.out.println(side + " /" + line);
            return 0;
        }
        CommandEvent event = new CommandEvent(command, Arrays.copyOfRange(words, 1, words.length));
        MinecraftForge.EVENT_BUS.post(event);
        try {
            // The game's manager first checks the sender's permission and honours a cancelled
            // event; this stub does neither, and prints failures instead of messaging the sender.
            command.func_184881_a(server, sender, event.getParameters());
            return 1;
        } catch (CommandException e) {
            System.out.println(side + " " + e.getMessage());
            return 0;
        }
    }
}
