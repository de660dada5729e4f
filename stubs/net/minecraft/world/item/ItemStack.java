// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A count of one item with an optional tag. Damage lives in the tag under "Damage". */
public final class ItemStack {
    // The one empty stack.
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    // Reads "id", "Count" and "tag"; an unknown id gives the empty stack.
    public static ItemStack m_41712_(CompoundTag tag) {
        String id = tag.m_128461_("id");
        if (id.isEmpty()) {
            return f_41583_;
        }
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(id));
        if (item == null || item == Items.AIR) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, tag.m_128451_("Count"));
        if (tag.m_128425_("tag", Tag.COMPOUND)) {
            stack.tag = tag.m_128469_("tag").copy();
        }
        return stack;
    }

    // Writes "id", "Count" and "tag" into the given compound and returns it.
    public CompoundTag m_41739_(CompoundTag tag) {
        ResourceLocation key = BuiltInRegistries.ITEM.m_7981_(m_41720_());
        tag.m_128359_("id", key == null ? "minecraft:air" : key.toString());
        tag.m_128365_("Count", new ByteTag((byte) count));
        if (this.tag != null) {
            tag.m_128365_("tag", this.tag.copy());
        }
        return tag;
    }

    // True when both stacks hold the same item with equal tags (counts may differ).
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) {
            return false;
        }
        if (a.m_41619_() && b.m_41619_()) {
            return true;
        }
        return Objects.equals(a.tag, b.tag);
    }

    // True for the empty stack, air or a count of 0 or less.
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    // The item; air when the stack is empty.
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    // True when this stack holds the given item.
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    // True when this stack's item is in the given item tag.
    public boolean m_204117_(TagKey<Item> key) {
        return key.contains(m_41720_());
    }

    // The count; 0 when empty.
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    // Sets the count.
    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    // Adds to the count.
    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    // Takes from the count.
    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    // Most of this item one stack holds.
    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    public boolean isStackable() {
        return m_41741_() > 1 && (!isDamageableItem() || getDamageValue() == 0);
    }

    /** Splits off up to amount into a new stack, shrinking this one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    // A new stack with the same item, count and a copy of the tag.
    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    // True when the stack is not empty and carries a non-empty tag.
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    // The tag, or null when there is none.
    public CompoundTag m_41783_() {
        return tag;
    }

    // The tag, made (empty) first when there is none.
    public CompoundTag m_41784_() {
        if (this == f_41583_) {
            return new CompoundTag();
        }
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public boolean isDamageableItem() {
        return !m_41619_() && item.canBeDepleted();
    }

    public int getDamageValue() {
        return tag == null ? 0 : Math.max(0, tag.m_128451_("Damage"));
    }

    public void setDamageValue(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public int getMaxDamage() {
        return m_41720_().getMaxDamage();
    }

    // Adds damage unless the entity is a player with instabuild; at max damage the
    // stack breaks, onBroken runs and one item is used up
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!isDamageableItem() || amount <= 0) {
            return;
        }
        if (entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        }
    }

    // How many ticks the item can be held in use.
    public int m_41779_() {
        return m_41720_().m_8105_(this);
    }

    /** Right click in the air with this stack, as the host's interaction code does. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    /** Right click on a block face with this stack. */
    public InteractionResult useOn(UseOnContext context) {
        return m_41720_().m_6225_(context);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_() + (m_41782_() ? tag.toString() : "");
    }
}
