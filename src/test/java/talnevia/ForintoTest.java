/*
 * Loads the mod as Main does, as a client with a running server, then adds a Say command to both
 * command managers so every line a loop dispatches lands in SAID. Each test types lines through
 * server() or client(), advances time with tick(), and compares SAID, while refusal() runs
 * /forinto directly to read its error.
 */
package talnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The mod joined as the stand-in game joins it; a "say" of the test's own records what the loops
 * dispatch, tagged with the side that ran it.
 */
public class ForintoTest {

    /**
     * PLAYER stands at 4 70 -9, the coordinates the server loop test expects its position
     * placeholders to give.
     */
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final EntityPlayer PLAYER = new EntityPlayer(new BlockPos(4, 70, -9));
    private static final List<String> SAID = new ArrayList<>();

    private static class Say extends CommandBase {
        private final String side;

        Say(String side) {
            this.side = side;
        }

        @Override
        public String func_71517_b() {
            return "say";
        }

        @Override
        public String func_71518_a(ICommandSender sender) {
            return "/say <message>";
        }

        @Override
        public int func_82362_a() {
            return 0;
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
            SAID.add(side + String.join(" ", args));
        }
    }

    @BeforeClass
    public static void loadMod() {
        Forinto mod = new Forinto();
        mod.init(new FMLInitializationEvent(Side.CLIENT));
        mod.serverStarting(new FMLServerStartingEvent(SERVER));
        // Registered after the mod on both managers under the name say; the client copy prefixes
        // "client ", telling the sides apart in SAID.
        SERVER.func_71187_D().func_71560_a(new Say(""));
        ClientCommandHandler.instance.func_71560_a(new Say("client "));
    }

    /** Drops the loops a test left: the player leaves, and a client tick passes with no player. */
    @Before
    public void reset() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(PLAYER));
        // A client tick with no player drops client loops; the logout above drops server ones.
        Minecraft.func_71410_x().field_71439_g = null;
        tick(1);
        Minecraft.func_71410_x().field_71439_g = PLAYER;
        SAID.clear();
    }

    private static void server(String line) {
        SERVER.func_71187_D().func_71556_a(PLAYER, line);
    }

    private static void client(String line) {
        ClientCommandHandler.instance.func_71556_a(PLAYER, line);
    }

    private static void tick(int ticks) {
        for (int n = 0; n < ticks; n++) {
            // Client comes before server in each phase, so a tick goes client START, server START,
            // client END, server END; the nested tick test's expected order depends on it.
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(phase));
            }
        }
    }

    private static void assertSaid(String... said) {
        assertEquals(Arrays.asList(said), SAID);
    }

    /** The message /forinto is refused with, or null when it runs. */
    private static String refusal(String args) {
        try {
            // Calling execute directly skips the command manager, which would print the refusal
            // instead of throwing it.
            SERVER.func_71187_D().func_71555_a().get("forinto").func_184881_a(SERVER, PLAYER, args.split(" "));
            return null;
        } catch (CommandException e) {
            return e.getMessage();
        }
    }

    @Test
    public void serverLoopRunsAnIterationEveryDelayTicks() {
        // i runs 2 to 4, one iteration every 3 ticks, each giving two says split by ||: 2 lines
        // after 2 ticks, 4 after 3, and 6 after 9, as i stops at 4.
        server("/forinto 2 4 true 3 say @{i} @{i_c} @{i_s} @{x} @{y} @{z} @{r} || say next");
        tick(2);
        assertEquals(2, SAID.size());
        tick(1);
        assertEquals(4, SAID.size());
        tick(6);
        assertEquals(6, SAID.size());
        for (int i = 0; i < 3; i++) {
            String said = SAID.get(2 * i);
            // @{i_c} and @{i_s} give 3 and 2, the position gives PLAYER's 4 70 -9, and @{r} gives
            // a number from 2 to 4.
            assertTrue(said, said.startsWith((2 + i) + " 3 2 4 70 -9 "));
            int r = Integer.parseInt(said.substring(said.lastIndexOf(' ') + 1));
            assertTrue(said, r >= 2 && r <= 4);
            assertEquals("next", SAID.get(2 * i + 1));
        }
    }

    @Test
    public void clientLoopRunsOnClientTicksAndIsDroppedWithoutAPlayer() {
        client("/forintoc 1 2 true 1 say @{i}");
        tick(3);
        assertSaid("client 1", "client 2");

        client("/forintoc 1 3 true 1 say @{i}");
        // Only client 1 appears for this loop: the tick with no player drops it before i reaches
        // 2.
        Minecraft.func_71410_x().field_71439_g = null;
        tick(1);
        Minecraft.func_71410_x().field_71439_g = PLAYER;
        tick(3);
        assertSaid("client 1", "client 2", "client 1");
    }

    @Test
    public void secondTopLevelCallStopsTheLoopsAndStartsNothing() {
        server("/forinto 1 5 true 1 say @{i}");
        // A second top-level call stops the running loop and starts none, so five ticks record
        // just 1.
        server("/forinto 1 5 true 1 say @{i}");
        tick(5);
        assertSaid("1");
    }

    @Test
    public void loggingOutDropsTheSendersLoops() {
        server("/forinto 1 5 true 1 say @{i}");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(PLAYER));
        tick(5);
        assertSaid("1");
    }

    @Test
    public void capturedArgumentsReplaceTheParsedOnes() throws CommandException {
        CommandBase forinto = SERVER.func_71187_D().func_71555_a().get("forinto");
        // The posted event fills the capture, and execute uses it instead of the argument it is
        // handed.
        MinecraftForge.EVENT_BUS.post(new CommandEvent(forinto, "0 0 x say captured".split(" ")));
        forinto.func_184881_a(SERVER, PLAYER, new String[] {"parsed"});
        assertSaid("captured");
    }

    @Test
    public void fourthTokenIsNoIndexASingleIndexOrARange() {
        server("/forinto 5 9 x say @{i}");
        server("/forinto 5 9 x 7 say @{i}");
        server("/forinto 5 9 x 3,1 say @{i}");
        tick(3);
        // No index gives 0, the single index 7 runs once, and the range 3,1 counts down.
        assertSaid("0", "7", "3", "2", "1");
        assertEquals("Invalid i range", refusal("5 9 x 1,2,3 say @{i}"));
        assertSaid("0", "7", "3", "2", "1");
    }

    @Test
    public void tooFewTokensAndANegativeDelayAreRefused() {
        assertEquals("/forinto <start> <end> <tick delay> <command>", refusal("1 3 say"));
        assertTrue(refusal("1 3 true -1 say @{i}") != null);
        assertSaid();
    }

    @Test
    public void nestedLoopsNameTheirIndexJThenK() {
        // Each nested forinto takes the next name: 1,2 is i, 3,3 is j, 5,5 is k, all within one
        // tick.
        server("/forinto 0 0 x 1,2 forinto 0 0 x 3,3 forinto 0 0 x 5,5 say @{i} @{j} @{k}");
        tick(1);
        assertSaid("1 3 5", "2 3 5");
    }

    @Test
    public void nestedLoopStartedFromATickRunsToItsEnd() {
        server("/forinto 1 3 true 2 forinto 1 2 x 1,2 say @{i} @{j}");
        client("/forintoc 1 2 true 2 forintoc 1 2 x 1,2 say @{i} @{j}");
        tick(6);
        // Each inner loop gives both j values before the next i; the client loop stops after i 2
        // while the server loop, ending at 3, goes on.
        assertSaid("1 1", "client 1 1", "client 1 2", "1 2", "client 2 1", "2 1", "client 2 2", "2 2", "3 1", "3 2");
    }
}
