// Stand-in for Forge's client command manager: a command manager with no server.
package net.minecraftforge.client;

import net.minecraft.command.CommandHandler;

public class ClientCommandHandler extends CommandHandler {

    public static final ClientCommandHandler instance = new ClientCommandHandler();

    private ClientCommandHandler() {
        super(null, "[client]");
    }
}
