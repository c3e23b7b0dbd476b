// Stand-in for Minecraft 1.12.2's CommandBase: only the members the mod calls.
package net.minecraft.command;

import net.minecraft.server.MinecraftServer;

public abstract class CommandBase {

    public abstract String func_71517_b();

    public abstract String func_71518_a(ICommandSender sender);

    public abstract int func_82362_a();

    public abstract void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    /**
     * The game's CommandBase raises these with translation keys; this stub formats English text
     * itself.
     */
    public static int func_175755_a(String input) throws NumberInvalidException {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("'%s' is not a valid number", input);
        }
    }

    public static int func_180528_a(String input, int min) throws NumberInvalidException {
        int value = func_175755_a(input);
        if (value < min) {
            throw new NumberInvalidException("The number you have entered (%s) is too small, it must be at least %s", value, min);
        }
        return value;
    }
}
