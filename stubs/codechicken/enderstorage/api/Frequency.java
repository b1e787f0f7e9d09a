// Stand-in for EnderStorage's Frequency: three colours and an optional owner, kept in item and block NBT.
package codechicken.enderstorage.api;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class Frequency {
    /**
     * Colours are plain strings here, stored and compared as given with no check, unlike
     * EnderStorage, which holds them as EnumColour values.
     */
    private String left = "white";
    private String middle = "white";
    private String right = "white";
    private UUID owner;
    private Component ownerName;

    public static Frequency fromString(String left, String middle, String right, UUID owner, Component ownerName) {
        Frequency frequency = new Frequency();
        frequency.left = left;
        frequency.middle = middle;
        frequency.right = right;
        frequency.owner = owner;
        frequency.ownerName = ownerName;
        return frequency;
    }

    public Frequency set(Frequency other) {
        left = other.left;
        middle = other.middle;
        right = other.right;
        owner = other.owner;
        ownerName = other.ownerName;
        return this;
    }

    public Frequency copy() {
        return new Frequency().set(this);
    }

    public UUID getOwner() {
        return owner;
    }

    public boolean hasOwner() {
        return owner != null;
    }

    public Component getOwnerName() {
        return ownerName;
    }

    public Frequency clearOwner() {
        owner = null;
        ownerName = null;
        return this;
    }

    public CompoundTag writeToNBT(CompoundTag tag) {
        tag.m_128359_("left", left);
        tag.m_128359_("middle", middle);
        tag.m_128359_("right", right);
        if (owner != null) {
            tag.m_128362_("owner", owner);
            tag.m_128359_("owner_name", ownerName == null ? "" : ownerName.getString());
        }
        return tag;
    }

    public static Frequency readFromNBT(CompoundTag tag) {
        Frequency frequency = new Frequency();
        frequency.left = tag.m_128461_("left");
        frequency.middle = tag.m_128461_("middle");
        frequency.right = tag.m_128461_("right");
        if (tag.m_128403_("owner")) {
            frequency.owner = tag.m_128342_("owner");
            frequency.ownerName = Component.m_237113_(tag.m_128461_("owner_name"));
        }
        return frequency;
    }

    public void writeToStack(ItemStack stack) {
        stack.m_41784_().m_128365_("Frequency", writeToNBT(new CompoundTag()));
    }

    public static Frequency readFromStack(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_("Frequency")
                ? readFromNBT(stack.m_41783_().m_128469_("Frequency")) : new Frequency();
    }

    public Component getTooltip() {
        return Component.m_237113_(left + "/" + middle + "/" + right);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Frequency frequency && left.equals(frequency.left) && middle.equals(frequency.middle)
                && right.equals(frequency.right) && Objects.equals(owner, frequency.owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, middle, right, owner);
    }
}
