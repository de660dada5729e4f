// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Game values written to and read from a netty ByteBuf. */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    // A block position, packed into one long.
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    // Reads a block position packed into one long.
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    // An int in seven bits per byte, high bit set while more follow.
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    // Reads an int written seven bits per byte.
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    // A string of at most maxLength characters: byte length as a var int, then UTF-8 bytes.
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    // Reads a string of at most maxLength characters.
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3 || length < 0) {
            throw new IllegalStateException("Encoded string too long (" + length + " bytes, max " + maxLength * 3 + ")");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too long (" + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        return m_130130_(value);
    }

    public int readVarInt() {
        return m_130242_();
    }

    public FriendlyByteBuf writeUtf(String value) {
        return m_130072_(value, MAX_STRING_LENGTH);
    }

    public String readUtf() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return new ResourceLocation(readUtf());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public <T extends Enum<T>> FriendlyByteBuf writeEnum(T value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** A compound as its type byte, an empty name and its payload; a null tag is a single 0 byte. */
    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(Tag.END);
            return this;
        }
        try (ByteBufOutputStream out = new ByteBufOutputStream(source)) {
            out.writeByte(Tag.COMPOUND);
            out.writeUTF("");
            tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag readNbt() {
        int start = source.readerIndex();
        if (source.readByte() == Tag.END) {
            return null;
        }
        source.readerIndex(start);
        try (ByteBufInputStream in = new ByteBufInputStream(source)) {
            byte type = in.readByte();
            in.readUTF();
            return (CompoundTag) Tag.read(type, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A stack as present flag, item id, count and tag; EMPTY is a single false. */
    public FriendlyByteBuf writeItem(ItemStack stack) {
        if (stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        writeResourceLocation(BuiltInRegistries.ITEM.m_7981_(stack.m_41720_()));
        source.writeByte(stack.m_41613_());
        writeNbt(stack.m_41783_());
        return this;
    }

    public ItemStack readItem() {
        if (!source.readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.ITEM.get(readResourceLocation());
        int count = source.readByte();
        ItemStack stack = new ItemStack(item == null ? Items.AIR : item, count);
        stack.setTag(readNbt());
        return stack;
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }
}
