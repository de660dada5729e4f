// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.shapes.CollisionContext;

/** The vanilla blocks the mod and the host name; each registers itself as "minecraft:<name>". */
public class Blocks {
    /** Air: what every unset position holds. */
    public static final Block AIR = register("air", new Block(Properties.m_284310_().air()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_()));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.m_284310_()));
    public static final Block PODZOL = register("podzol", new Block(Properties.m_284310_()));
    /** Rooted dirt. */
    public static final Block f_152544_ = register("rooted_dirt", new Block(Properties.m_284310_()));
    /** Moss block. */
    public static final Block f_152549_ = register("moss_block", new Block(Properties.m_284310_()));
    /** Mud. */
    public static final Block f_220864_ = register("mud", new Block(Properties.m_284310_()));
    /** Farmland. */
    public static final Block f_50093_ = register("farmland", new ShapedBlock(Properties.m_284310_(), 0, 0, 0, 16, 15, 16));
    public static final Block WATER = register("water", new Block(Properties.m_284310_().liquid()));
    /** Lily pad: a thin pad on water that plants can stand in. */
    public static final Block f_50196_ = register("lily_pad", new ShapedBlock(Properties.m_284310_(), 1, 0, 1, 15, 1.5, 15));
    /** Flower pot (empty). */
    public static final Block f_50276_ = register("flower_pot", new ShapedBlock(Properties.m_284310_(), 5, 0, 5, 11, 6, 11));
    public static final Block POTTED_DANDELION = register("potted_dandelion", new ShapedBlock(Properties.m_284310_(), 5, 0, 5, 11, 6, 11));
    public static final Block POTTED_POPPY = register("potted_poppy", new ShapedBlock(Properties.m_284310_(), 5, 0, 5, 11, 6, 11));
    /** Decorated pot. */
    public static final Block f_271197_ = register("decorated_pot", new ShapedBlock(Properties.m_284310_(), 1, 0, 1, 15, 16, 15));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(Properties.m_284310_()));
    public static final Block BLUE_BANNER = register("blue_banner", new BannerBlock(DyeColor.BLUE, Properties.m_284310_().noCollission()));
    public static final Block RED_BANNER = register("red_banner", new BannerBlock(DyeColor.RED, Properties.m_284310_().noCollission()));

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
    }

    /** A block whose outline and collision is one box, given in sixteenths. */
    private static class ShapedBlock extends Block {
        private final VoxelShape shape;

        ShapedBlock(Properties properties, double x1, double y1, double z1, double x2, double y2, double z2) {
            super(properties);
            this.shape = m_49796_(x1, y1, z1, x2, y2, z2);
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shape;
        }
    }
}
