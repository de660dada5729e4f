/*
 * Places a BonkChoyEntity when the item is used on the Direction.UP face of a block that
 * isValidSoil accepts. It takes one item from the stack unless the f_35937_ flag from
 * player.m_150110_() is set. m_6225_ filters the use, then hands spawning to placeChoy.
 * placeChoy's public static overloads can also be called with no player, in which case no owner is
 * set.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.BonkChoy;
import calvifen.lightningreed.entity.BonkChoyEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class BonkChoySeedPacketItem extends Item {
    public BonkChoySeedPacketItem(Item.Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // SUCCESS is returned without touching the world or the stack whenever m_5776_ is true.
        if (level.m_5776_()) return InteractionResult.SUCCESS;

        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();

        if (face != Direction.UP) return InteractionResult.FAIL;
        BlockState below = level.m_8055_(clickedPos);
        if (!isValidSoil(below)) return InteractionResult.FAIL;

        Vec3 spawnPos = getSpawnPos(clickedPos, face);

        if (BonkChoyEntity.isOccupied(level, clickedPos.m_7494_())) return InteractionResult.FAIL;
        if (!placeChoy(level, spawnPos, context.m_7074_(), context.m_43723_())) return InteractionResult.FAIL;

        Player player = context.m_43723_();
        // The stack shrinks only after a successful placeChoy, and also when there is no player at
        // all.
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }

    /**
     * True if the state carries either of the two tags or is one of the six listed blocks; any
     * other block makes m_6225_ return FAIL before an entity exists.
     */
    private static boolean isValidSoil(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_60713_(Blocks.f_50093_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_50196_)
                || state.m_60713_(Blocks.f_50276_)
                || state.m_204336_(BlockTags.f_13045_);
    }

    public static Vec3 getSpawnPos(BlockPos clickedPos, Direction face) {
        return Vec3.m_82539_(clickedPos.m_121945_(face));
    }

    public static boolean placeChoy(Level level, Vec3 spawnPos, float rotation) {
        return placeChoy(level, spawnPos, rotation, null);
    }

    public static boolean placeChoy(Level level, Vec3 spawnPos, float rotation, Player owner) {
        BonkChoyEntity choy = BonkChoy.BONK_CHOY.get().m_20615_(level);
        if (choy == null) return false;

        // Position and rotation go in before the m_45786_ test so it sees the entity at spawnPos.
        // A failed test returns false, and the created entity is never passed to m_7967_.
        choy.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, rotation, 0.0F);

        if (!level.m_45786_(choy)) return false;
        if (owner != null) choy.setOwner(owner);

        level.m_7967_(choy);

        level.m_6263_(
                null,
                spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                SoundEvents.f_11839_,
                SoundSource.BLOCKS,
                0.8F, 1.0F
        );

        return true;
    }
}
