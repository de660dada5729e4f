// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerBlockEntity: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A placed banner: its base colour and its pattern layers, kept as the same list of
 * {Pattern: hash name, Color: dye id} compounds a banner item carries under BlockEntityTag.Patterns.
 */
public class BannerBlockEntity extends BlockEntity {
    private DyeColor baseColor;
    private ListTag itemPatterns;

    public BannerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BANNER, pos, state);
        this.baseColor = state.m_60734_() instanceof BannerBlock banner ? banner.getColor() : DyeColor.values()[0];
    }

    /** The pattern list in a banner stack's tag, or null when it has none. */
    public static ListTag m_58487_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_("BlockEntityTag", 10)) return null;
        CompoundTag blockEntityTag = tag.m_128469_("BlockEntityTag");
        return blockEntityTag.m_128425_("Patterns", 9) ? blockEntityTag.m_128437_("Patterns", 10) : null;
    }

    /** The base layer in the base colour, then each listed layer whose pattern is known. */
    public static List<Pair<Holder<BannerPattern>, DyeColor>> m_58484_(DyeColor base, ListTag patterns) {
        List<Pair<Holder<BannerPattern>, DyeColor>> out = new ArrayList<>();
        out.add(Pair.of(BuiltInRegistries.BANNER_PATTERN.holderOf(BannerPattern.BASE), base));
        if (patterns != null) {
            for (int i = 0; i < patterns.size(); i++) {
                CompoundTag layer = patterns.getCompound(i);
                BannerPattern pattern = BannerPattern.byHash(layer.m_128461_("Pattern"));
                int color = layer.m_128451_("Color");
                if (pattern != null && color >= 0 && color < DyeColor.values().length) {
                    out.add(Pair.of(BuiltInRegistries.BANNER_PATTERN.holderOf(pattern), DyeColor.values()[color]));
                }
            }
        }
        return out;
    }

    public List<Pair<Holder<BannerPattern>, DyeColor>> m_58508_() {
        return m_58484_(baseColor, itemPatterns);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        if (itemPatterns != null) tag.m_128365_("Patterns", itemPatterns);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        this.itemPatterns = tag.m_128425_("Patterns", 9) ? tag.m_128437_("Patterns", 10) : null;
    }
}
