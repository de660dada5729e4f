// Stand-in for Minecraft's net.minecraft.world.level.block.DispenserBlock: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A dispenser: what it does with a dispensed stack comes from the per-item behaviour map. */
public class DispenserBlock extends BaseEntityBlock {
    /** FACING: any of the six directions. */
    public static final DirectionProperty f_52659_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);

    private static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new HashMap<>();
    private static final DispenseItemBehavior DEFAULT_BEHAVIOR = new DefaultDispenseItemBehavior();

    public DispenserBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_52659_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52659_);
    }

    /** The behaviour used when a stack of this item is dispensed. */
    public static void m_52672_(ItemLike item, DispenseItemBehavior behavior) {
        DISPENSER_REGISTRY.put(item.asItem(), behavior);
    }

    public static DispenseItemBehavior getBehavior(ItemStack stack) {
        return DISPENSER_REGISTRY.getOrDefault(stack.m_41720_(), DEFAULT_BEHAVIOR);
    }

    /**
     * Dispenses a stack from the dispenser at pos, as a redstone pulse would with that stack in the
     * chosen slot; returns what is left in the slot.
     */
    public static ItemStack dispense(ServerLevel level, BlockPos pos, ItemStack stack) {
        BlockSource source = new BlockSource.Impl(level, pos);
        return getBehavior(stack).dispense(source, stack);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return null;
    }
}
