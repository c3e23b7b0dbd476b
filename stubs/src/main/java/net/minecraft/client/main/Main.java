// Stand-in for Minecraft 1.12.2's start with Forge: it loads the mod class named by its argument,
// then runs the player's chat lines from standard input and 20 ticks a second, until /stop or the
// end of input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandHandler;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

public class Main {

    public static void main(String[] args) throws Exception {
        EntityPlayer player = new EntityPlayer(new BlockPos(8, 64, -3));
        Minecraft.func_71410_x().field_71439_g = player;
        MinecraftServer server = new MinecraftServer();
        // The real launcher parses launch options and lets FML find and build mods; here the mod
        // class is named by args[0] and load calls its handlers.
        Object mod = Class.forName(args[0]).getConstructor().newInstance();
        load(mod, new FMLInitializationEvent(Side.CLIENT));
        load(mod, new FMLServerStartingEvent(server));

        BlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread chat = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    typed.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            typed.add("/stop");
        });
        chat.setDaemon(true);
        chat.start();

        while (true) {
            List<String> lines = new ArrayList<>();
            typed.drainTo(lines);
            for (String line : lines) {
                if (line.trim().equals("/stop")) {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                    return;
                }
                String name = line.trim().replaceFirst("^/", "").split(" ")[0];
                CommandHandler handler = ClientCommandHandler.instance.func_71555_a().containsKey(name) ? ClientCommandHandler.instance : server.func_71187_D();
                handler.func_71556_a(player, line);
            }
            // In the game the integrated server ticks on its own thread; here both sides tick in
            // turn on this thread, in a fixed order.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            Thread.sleep(50);
        }
    }

    /** Calls each of the mod's @Mod.EventHandler methods whose parameter accepts the event. */
    private static void load(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }
}
