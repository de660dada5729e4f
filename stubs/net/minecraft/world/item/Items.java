// Stand-in for Minecraft's net.minecraft.world.item.Items: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

/** The game's own items that the mod names, registered under "minecraft:" ids. */
public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    // the shears that strip a weed's armour layers (they wear down)
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().durability(238)));
    // the shield a weed can be given
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().durability(336)));
    // the flower pot a weed can wear
    public static final Item f_42618_ = register("flower_pot", new Item(new Item.Properties()));
    // the vase a weed drops when its vase armour breaks
    public static final Item f_271478_ = register("decorated_pot", new Item(new Item.Properties().m_41487_(1)));
    // the fire starter that sets off a doom shroom by hand (it wears down)
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    // the plant food that tames a plant
    public static final Item f_42499_ = register("bone_meal", new Item(new Item.Properties()));

    // items the host itself needs: the milk bucket that cures effects, a small flower and a shovel
    // (members of the item tags the mod checks)
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item DANDELION = register("dandelion", new Item(new Item.Properties()));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().durability(250)));

    // banner items for the host's banner blocks (a weed can carry one)
    public static final Item BLUE_BANNER = register("blue_banner",
            new BannerItem(Blocks.BLUE_BANNER, DyeColor.BLUE, new Item.Properties().m_41487_(16)));
    public static final Item RED_BANNER = register("red_banner",
            new BannerItem(Blocks.RED_BANNER, DyeColor.RED, new Item.Properties().m_41487_(16)));

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
