/*
 * Using this item on the Direction.UP face of a block that isValidSoil accepts spawns a
 * GatlingPeaEntity. It costs one item unless the f_35937_ flag from player.m_150110_() is set.
 * Every rejected case returns FAIL before the stack changes. The spawning steps live in placePea
 * so they can be reused with or without a player.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.GatlingPea;
import calvifen.lightningreed.entity.GatlingPeaEntity;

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

public class GatlingPeaSeedPacketItem extends Item {
    public GatlingPeaSeedPacketItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // Returns SUCCESS with no further work when m_5776_ is true.
        if (level.m_5776_()) return InteractionResult.SUCCESS;

        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();

        // Every face other than Direction.UP fails here, so only UP reaches getSpawnPos.
        if (face != Direction.UP) return InteractionResult.FAIL;
        BlockState below = level.m_8055_(clickedPos);
        if (!isValidSoil(below)) return InteractionResult.FAIL;

        Vec3 spawnPos = getSpawnPos(clickedPos, face);

        // isOccupied is checked first so a taken spot is rejected before placePea creates any
        // entity.
        if (GatlingPeaEntity.isOccupied(level, clickedPos.m_7494_())) return InteractionResult.FAIL;
        if (!placePea(level, spawnPos, context.m_7074_(), context.m_43723_())) return InteractionResult.FAIL;

        Player player = context.m_43723_();
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return InteractionResult.CONSUME;
    }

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

    public static boolean placePea(Level level, Vec3 spawnPos, float rotation) {
        return placePea(level, spawnPos, rotation, null);
    }

    /**
     * A null from m_20615_ or a false m_45786_ result returns false before m_7967_, so no pea is
     * added and no sound plays.
     */
    public static boolean placePea(Level level, Vec3 spawnPos, float rotation, Player owner) {
        GatlingPeaEntity pea = GatlingPea.GATLING_PEA.get().m_20615_(level);
        if (pea == null) return false;

        // Moving the pea to spawnPos with the given rotation must come before the m_45786_ test,
        // which is handed the moved entity.
        pea.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, rotation, 0.0F);

        if (!level.m_45786_(pea)) return false;
        if (owner != null) pea.setOwner(owner);

        level.m_7967_(pea);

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
