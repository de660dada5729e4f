/*
 * Registers a mailbox block, its block item, a block entity type and a menu type, plus a separate
 * raid message item. It then adds the block item to tab f_256791_ and one preset raid message to
 * tab f_256968_. The item and block entity suppliers call MAILBOX.get(), which works because Forge
 * registers blocks before items and block entities.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.block.MailboxBlock;
import calvifen.lightningreed.block.entity.MailboxBlockEntity;
import calvifen.lightningreed.item.RaidMessageItem;
import calvifen.lightningreed.menu.MailboxMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class Mailbox {
   public static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(ForgeRegistries.BLOCKS, "pvz_endless_war");
   public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");
   public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
      DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "pvz_endless_war");
   public static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(ForgeRegistries.MENU_TYPES, "pvz_endless_war");

   /**
    * The key mailbox is used in four registers, which is allowed because each registry keeps its
    * own key space.
    */
   public static final RegistryObject<Block> MAILBOX =
      BLOCKS.register("mailbox", () -> new MailboxBlock(
         BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283825_)
            .m_60978_(1.8f).m_60918_(SoundType.f_56736_).m_60955_()
      ));

   public static final RegistryObject<Item> MAILBOX_ITEM =
      ITEMS.register("mailbox", () -> new BlockItem(MAILBOX.get(), new Item.Properties()));

   public static final RegistryObject<Item> RAID_MESSAGE =
      ITEMS.register("raid_message", () -> new RaidMessageItem(new Item.Properties().m_41487_(16)));

   /**
    * The block entity type is tied to the single MAILBOX block, and null is passed as the one
    * argument of m_58966_.
    */
   public static final RegistryObject<BlockEntityType<MailboxBlockEntity>> MAILBOX_BLOCK_ENTITY =
      BLOCK_ENTITIES.register("mailbox", () -> BlockEntityType.Builder.m_155273_(MailboxBlockEntity::new, MAILBOX.get()).m_58966_(null));

   /**
    * IForgeMenuType.create takes a factory that also receives the extra buffer sent when the menu
    * opens, so MailboxMenu::new must match that three-argument shape.
    */
   public static final RegistryObject<MenuType<MailboxMenu>> MAILBOX_MENU =
      MENUS.register("mailbox", () -> IForgeMenuType.create(MailboxMenu::new));

   public Mailbox(IEventBus modBus) {
      BLOCKS.register(modBus);
      ITEMS.register(modBus);
      BLOCK_ENTITIES.register(modBus);
      MENUS.register(modBus);
      // No common-setup listener is added here; unlike the plant classes, nothing in this class
      // gets a dispenser behavior.
      modBus.addListener(this::addCreativeItems);
   }

   private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
      if (event.getTabKey() == CreativeModeTabs.f_256791_) {
         event.m_246326_(MAILBOX_ITEM.get());
      }
      // This is a second, independent check, so the same listener can feed two tabs. m_246342_
      // takes a whole ItemStack, so the tag from defaultRaidMessage travels with the entry.
      if (event.getTabKey() == CreativeModeTabs.f_256968_) {
         event.m_246342_(defaultRaidMessage());
      }
   }

   /**
    * Builds a new stack on each call, storing id 1, period day and a texture path under the
    * pvz_endless_war namespace in the CompoundTag returned by m_41784_.
    */
   private ItemStack defaultRaidMessage() {
      ItemStack stack = new ItemStack(RAID_MESSAGE.get());
      CompoundTag tag = stack.m_41784_();
      tag.m_128405_("RaidMessageId", 1);
      tag.m_128359_("RaidMessagePeriod", "day");
      tag.m_128359_("RaidMessageTexture", "pvz_endless_war:textures/gui/parchment_examples/raid_messages/day/raid_01_welcome_mail.png");
      return stack;
   }
}
