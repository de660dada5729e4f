/*
 * Implements a horizontally facing mailbox block whose state tracks whether it holds mail and
 * which owns a MailboxBlockEntity for storage and its screen. Placement fixes FACING and clears
 * HAS_MAIL, the four precomputed shapes follow FACING, and rotation and mirroring rewrite it.
 * While HAS_MAIL is true, the client tick hook emits a notice particle throttled per position
 * through a static map shared by every mailbox. Using the block on the server opens the entity's
 * screen, and replacing it with a different block drops the stored contents before the block
 * entity is removed.
 */
package calvifen.lightningreed.block;

import calvifen.lightningreed.block.entity.MailboxBlockEntity;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class MailboxBlock extends BaseEntityBlock {
    /**
     * Toggling HAS_MAIL changes only the state, not the block, so the removal hook below does not
     * drop contents when it flips.
     */
    public static final BooleanProperty HAS_MAIL = BooleanProperty.m_61465_("has_mail");
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Shapes are in sixteenth-of-a-block units: each is 8 wide, 7 high and 12 deep, and the south
     * box is the north one reflected, since 16 - 13.06 = 2.94 and 16 - 1.06 = 14.94; west and east
     * do the same on x.
     */
    private static final VoxelShape NORTH_SHAPE = m_49796_(4, 0, 1.06d, 12, 7, 13.06d);
    private static final VoxelShape SOUTH_SHAPE = m_49796_(4, 0, 2.94d, 12, 7, 14.94d);
    private static final VoxelShape WEST_SHAPE = m_49796_(1.06d, 0, 4, 13.06d, 7, 12);
    private static final VoxelShape EAST_SHAPE = m_49796_(2.94d, 0, 4, 14.94d, 7, 12);

    // Last game time a notice particle was spawned at each mailbox position.
    private static final Map<BlockPos, Long> NOTICE_SPAWNS = new HashMap<>();

    public MailboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Defaults match the placement state, so a state created without placement also faces
        // north with no mail.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(HAS_MAIL, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here; setting FACING or HAS_MAIL on a state whose
        // definition lacks them would fail.
        builder.m_61104_(FACING, HAS_MAIL);
    }

    @Override
    public @Nullable BlockState m_5573_(BlockPlaceContext context) {
        // FACING is the context's direction passed through m_122424_, and HAS_MAIL always starts
        // false, so a fresh mailbox shows no notice.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(HAS_MAIL, false);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // FACING is horizontal, so default effectively means NORTH; it also guarantees a shape for
        // any unexpected value.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SOUTH_SHAPE;
            case WEST -> WEST_SHAPE;
            case EAST -> EAST_SHAPE;
            default -> NORTH_SHAPE;
        };
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation relative to the current facing and applied to the
        // whole state, so FACING stays consistent.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape; MODEL makes the block's model
        // render.
        return RenderShape.MODEL;
    }

    /**
     * Spawns the new-mail notice particle while the mailbox holds mail,
     * throttled per position, and occasionally prunes stale entries so the
     * rate-limit map can't grow without bound.
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        if (!state.m_61143_(HAS_MAIL)) return;

        long now = level.m_46467_();
        Long last = NOTICE_SPAWNS.get(pos);
        // Example: last spawn at game time 100, now 130, gives 30 < 34 and skips; at 134 the
        // particle spawns again.
        if (last != null && now - last < 34) return;

        // Pruning runs only above 512 entries and then only on a 1-in-12 roll, spreading the full
        // scan over ticks; entries idle for more than 80 ticks are removed.
        if (NOTICE_SPAWNS.size() > 512 && rand.m_188503_(12) == 0) {
            Iterator<Map.Entry<BlockPos, Long>> it = NOTICE_SPAWNS.entrySet().iterator();
            while (it.hasNext()) {
                if (now - it.next().getValue() > 80) it.remove();
            }
        }
        // The key stored is pos.m_7949_() rather than pos itself; later lookups with any equal
        // position still match because BlockPos compares by coordinates.
        NOTICE_SPAWNS.put(pos.m_7949_(), now);

        // 0.9875 places the particle near the top of the block space, well above the 7/16 = 0.4375
        // high shape, centred on x and z with zero velocity.
        double yOffset = 0.9875;
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + yOffset;
        double z = pos.m_123343_() + 0.5D;
        level.m_7106_(BambooStrikeBallParticleType.MAILBOX_NOTICE.get(), x, y, z, 0, 0, 0);
    }

    @Override
    public @Nullable BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed mailbox gets its own block entity, which holds the mail and serves as the
        // screen provider.
        return new MailboxBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                 BlockHitResult hit) {
        // The client reports success at once without touching the block entity; only the server
        // opens the screen.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        BlockEntity entity = level.m_7702_(pos);
        if (entity instanceof MailboxBlockEntity mailbox && player instanceof ServerPlayer serverPlayer) {
            // Passing pos lets the client side of the menu locate the same mailbox.
            NetworkHooks.openScreen(serverPlayer, mailbox, pos);
        }
        // CONSUME is returned even when the entity or player check fails, so the interaction never
        // passes on to the held item.
        return InteractionResult.CONSUME;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when the block itself changes, not on a state-only change such as
        // HAS_MAIL flipping.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof MailboxBlockEntity mailbox) {
                mailbox.dropContents(level, pos);
            }
        }
        // super runs last so the block entity is still present while dropContents reads it; the
        // inherited removal then discards it.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
