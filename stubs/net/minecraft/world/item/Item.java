// Stand-in for Minecraft's net.minecraft.world.item.Item: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** A kind of item. The defaults do nothing, so subclasses override the hooks they need. */
public class Item implements net.minecraft.world.level.ItemLike {
    private static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    /** The block item registered for a block, or AIR when there is none. */
    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    static void registerBlockItem(Block block, Item item) {
        BY_BLOCK.put(block, item);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    // Right click in the air; by default nothing happens (PASS with the held stack).
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    // Right click on a block face; by default nothing happens.
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    // Called when the use duration runs out; returns the stack left in hand.
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    // Called every tick while the item is held in use, with the ticks still to go.
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
    }

    // How many ticks the item can be held in use (0: it is not used over time).
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    // How a held-in-use item is shown.
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public String toString() {
        ResourceLocation key = BuiltInRegistries.ITEM.m_7981_(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    /** Item settings: stack size and durability. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        // Most items one stack holds.
        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
