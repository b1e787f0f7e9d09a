// Stand-in for Forge's FluidStack: an amount of one fluid (with optional NBT).
package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack((Fluid) null, 0);
    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.fluid, amount);
        if (stack.tag != null) tag = stack.tag.m_6426_();
    }

    /**
     * This returns the raw field, which is null for EMPTY; Forge returns Fluids.EMPTY for every
     * empty stack.
     */
    public Fluid getFluid() { return fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public void grow(int amount) { this.amount += amount; }
    public void shrink(int amount) { this.amount -= amount; }
    public boolean isEmpty() { return fluid == null || amount <= 0; }
    public FluidStack copy() { return new FluidStack(this, amount); }
    public boolean isFluidEqual(FluidStack other) { return fluid == other.fluid && Objects.equals(tag, other.tag); }
}
