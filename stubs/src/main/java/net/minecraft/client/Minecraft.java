// Stand-in for Minecraft 1.12.2's client: the one instance and its player.
package net.minecraft.client;

import net.minecraft.entity.player.EntityPlayer;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** The player; null while no world is loaded. */
    public EntityPlayer field_71439_g;

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }
}
