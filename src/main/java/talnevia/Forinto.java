/*
 * Wires the mod into the game at load: initialization puts a tick handler, the argument capture
 * and this object on the event bus. On a client it also registers the client command with its own
 * tick handler, and server start registers the server command. Logout events reach
 * onPlayerLoggedOut only because this object itself is on the bus.
 */
package talnevia;

import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod(modid = "forinto", name = "Forinto", version = "1.0")
public class Forinto {

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        MinecraftForge.EVENT_BUS.register(new CommandForinto.TickHandler());
        // Registered at initialization, before any command line can arrive, so every /forinto and
        // /forintoc call is captured.
        MinecraftForge.EVENT_BUS.register(new ForintoRawArgsCapture());
        MinecraftForge.EVENT_BUS.register(this);
        // The client command and its ticks exist only on the client; a dedicated server skips them
        if (event.getSide() == Side.CLIENT) {
            ClientCommandHandler.instance.func_71560_a(new CommandForintoc());
            MinecraftForge.EVENT_BUS.register(new CommandForintoc.TickHandler());
        }
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandForinto());
    }

    /**
     * A player who leaves keeps no loops running.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        CommandForinto.removeSender(event.player);
    }
}
