// Stand-in for Minecraft 1.12.2's CommandException; the game shows its message in chat.
package net.minecraft.command;

public class CommandException extends Exception {

    public CommandException(String message, Object... objects) {
        // Formatted here; Minecraft keeps the key and arguments apart.
        super(String.format(message, objects));
    }
}
