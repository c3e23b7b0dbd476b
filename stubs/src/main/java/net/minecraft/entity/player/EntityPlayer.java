// Stand-in for Minecraft 1.12.2's player: a command sender standing at a position.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.math.BlockPos;

public class EntityPlayer implements ICommandSender {

    private final BlockPos position;

    public EntityPlayer(BlockPos position) {
        this.position = position;
    }

    @Override
    public BlockPos func_180425_c() {
        return position;
    }
}
