// Stand-in for Minecraft's net.minecraft.world.item.context.UseOnContext: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** One use of a held stack on a block face: who, with what, where and on which face. */
public class UseOnContext {
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;
    private final Vec3 clickLocation;

    /** A use with no player (for example a machine), or with an explicit stack. */
    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockPos clickedPos,
                        Direction clickedFace, Vec3 clickLocation) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
        this.clickLocation = clickLocation;
    }

    protected UseOnContext(UseOnContext other) {
        this(other.level, other.player, other.hand, other.itemStack, other.clickedPos, other.clickedFace, other.clickLocation);
    }

    // The position of the block the use is aimed at.
    public BlockPos m_8083_() {
        return clickedPos;
    }

    // The face that was clicked.
    public Direction m_43719_() {
        return clickedFace;
    }

    // The stack being used.
    public ItemStack m_43722_() {
        return itemStack;
    }

    // The player using it, or null.
    public Player m_43723_() {
        return player;
    }

    // The level the use happens in.
    public Level m_43725_() {
        return level;
    }

    // The player's yaw, 0 without a player.
    public float m_7074_() {
        return player == null ? 0.0F : player.m_146908_();
    }

    // The horizontal way the player faces, north without a player.
    public Direction m_8125_() {
        if (player == null) {
            return Direction.NORTH;
        }
        int quarter = Math.floorMod((int) Math.floor(player.m_146908_() / 90.0D + 0.5D), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
