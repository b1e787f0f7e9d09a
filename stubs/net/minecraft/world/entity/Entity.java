// Stand-in for Minecraft's Entity: plain-field position, motion, bounding box, flags, fire and save data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.m_216335_(ThreadLocalRandom.current().nextLong());
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private boolean onGround, shiftKeyDown;
    private int remainingFireTicks, airSupply = 300, portalCooldown;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    public int f_19797_;
    public float f_19789_;
    public int f_19802_;
    public boolean f_19812_;
    public boolean f_19864_;

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
        m_6034_(0, 0, 0);
    }

    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return random; }
    public SynchedEntityData m_20088_() { return entityData; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public Component m_7755_() { return type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_8119_() { m_6075_(); }

    public void m_6075_() {
        if (portalCooldown > 0) portalCooldown--;
        if (remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                // Fire damage also lands while in lava, where vanilla skips this 20-tick burn
                // damage.
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
    }

    public boolean m_5825_() { return type.fireImmune(); }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20188_() { return y + m_20192_(); }
    public float m_20192_() { return type.eyeHeight(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146907_() { return (int) Math.floor(z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public float m_20205_() { return type.width(); }
    public float m_20206_() { return type.height(); }
    public AABB m_20191_() { return bb; }
    public float m_6143_() { return 0.0F; }
    public boolean m_6087_() { return false; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        double w = m_20205_() / 2.0;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        m_146926_(xRot);
        m_6034_(x, y, z);
    }

    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_20219_(Vec3 pos) { m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    public Vec3 m_20154_() {
        float pitch = xRot * ((float) Math.PI / 180F), yaw = -yRot * ((float) Math.PI / 180F);
        float cosPitch = (float) Math.cos(pitch);
        return new Vec3((float) Math.sin(yaw) * cosPitch, -(float) Math.sin(pitch), (float) Math.cos(yaw) * cosPitch);
    }

    public Direction m_6350_() {
        return new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19812_ = true;
    }

    public void m_19920_(float speed, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7) return;
        Vec3 move = (length > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        double sin = Math.sin(yRot * Math.PI / 180.0), cos = Math.cos(yRot * Math.PI / 180.0);
        m_20256_(deltaMovement.m_82520_(move.f_82479_ * cos - move.f_82481_ * sin, move.f_82480_,
                move.f_82481_ * cos + move.f_82479_ * sin));
    }

    // Moves by the given offset, each axis (y, x, z) clipped against block collision boxes like vanilla.
    protected void move(Vec3 offset) {
        // Vanilla clips z before x when z is the larger move, collides with entities and the world
        // border, and steps up onto low blocks; this does none of these.
        double dy = clip(1, offset.f_82480_), dx = clip(0, offset.f_82479_), dz = clip(2, offset.f_82481_);
        onGround = offset.f_82480_ < 0 && dy != offset.f_82480_;
        BlockPos below = BlockPos.m_274561_(x, y - 0.2, z);
        BlockState ground = level.m_8055_(below);
        if (onGround && f_19789_ > 0) {
            ground.m_60734_().m_142072_(level, ground, below, this, f_19789_);
            f_19789_ = 0;
        } else if (dy < 0) f_19789_ -= (float) dy;
        if (dx != offset.f_82479_ || dy != offset.f_82480_ || dz != offset.f_82481_)
            deltaMovement = new Vec3(dx != offset.f_82479_ ? 0 : deltaMovement.f_82479_,
                    dy != offset.f_82480_ ? 0 : deltaMovement.f_82480_, dz != offset.f_82481_ ? 0 : deltaMovement.f_82481_);
        touchBlocks();
    }

    // Vanilla's per-move block contact: stepOn for the block below while on ground, entityInside for every block the box touches.
    protected void touchBlocks() {
        if (onGround) {
            BlockPos below = BlockPos.m_274561_(x, y - 0.2, z);
            BlockState ground = level.m_8055_(below);
            ground.m_60734_().m_141947_(level, below, ground, this);
        }
        Level at = level;
        AABB box = bb;
        for (int bx = (int) Math.floor(box.f_82288_ + 1.0E-7); bx <= (int) Math.floor(box.f_82291_ - 1.0E-7); bx++)
            for (int by = (int) Math.floor(box.f_82289_ + 1.0E-7); by <= (int) Math.floor(box.f_82292_ - 1.0E-7); by++)
                for (int bz = (int) Math.floor(box.f_82290_ + 1.0E-7); bz <= (int) Math.floor(box.f_82293_ - 1.0E-7); bz++) {
                    if (m_213877_() || level != at) return;
                    BlockPos pos = new BlockPos(bx, by, bz);
                    BlockState state = at.m_8055_(pos);
                    state.m_60734_().m_7892_(state, at, pos, this);
                }
    }

    private double clip(int axis, double d) {
        if (d == 0) return 0;
        double[] lo = {bb.f_82288_, bb.f_82289_, bb.f_82290_}, hi = {bb.f_82291_, bb.f_82292_, bb.f_82293_};
        double[] min = lo.clone(), max = hi.clone();
        if (d > 0) max[axis] += d;
        else min[axis] += d;
        CollisionContext context = CollisionContext.m_82750_(this);
        for (int bx = (int) Math.floor(min[0] - 1.0E-7); bx <= (int) Math.floor(max[0] + 1.0E-7); bx++)
            for (int by = (int) Math.floor(min[1] - 1.0E-7) - 1; by <= (int) Math.floor(max[1] + 1.0E-7); by++)
                for (int bz = (int) Math.floor(min[2] - 1.0E-7); bz <= (int) Math.floor(max[2] + 1.0E-7); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    for (AABB box : level.m_8055_(pos).m_60742_(level, pos, context).m_83299_()) {
                        double[] bl = {box.f_82288_ + bx, box.f_82289_ + by, box.f_82290_ + bz}, bh = {box.f_82291_ + bx, box.f_82292_ + by, box.f_82293_ + bz};
                        boolean overlaps = true;
                        for (int i = 0; i < 3; i++) if (i != axis && (bh[i] <= lo[i] + 1.0E-7 || bl[i] >= hi[i] - 1.0E-7)) overlaps = false;
                        if (!overlaps) continue;
                        if (d > 0 && bl[axis] >= hi[axis] - 1.0E-7) d = Math.min(d, bl[axis] - hi[axis]);
                        else if (d < 0 && bh[axis] <= lo[axis] + 1.0E-7) d = Math.max(d, bh[axis] - lo[axis]);
                    }
                }
        if (Math.abs(d) < 1.0E-7) d = 0;
        m_6034_(x + (axis == 0 ? d : 0), y + (axis == 1 ? d : 0), z + (axis == 2 ? d : 0));
        return d;
    }

    public boolean m_20096_() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean m_20142_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_20159_() { return false; }
    public boolean m_20160_() { return false; }
    public void m_8127_() {}
    public boolean m_7578_() { return false; }

    /**
     * Only the fluid in the block at the feet counts, while vanilla tracks water touching anywhere
     * on the bounding box.
     */
    public boolean m_20069_() { return level.m_6425_(m_20183_()).m_205070_(net.minecraft.tags.FluidTags.f_13131_); }
    /**
     * The whole block counts as fluid here, without vanilla's check of the eye height against the
     * fluid's surface height.
     */
    public boolean m_204029_(TagKey<Fluid> fluid) { return level.m_6425_(BlockPos.m_274561_(x, m_20188_(), z)).m_205070_(fluid); }
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }

    public boolean m_6060_() { return !m_5825_() && remainingFireTicks > 0; }
    /**
     * Fire protection does not shorten the burn time here as it does for vanilla living entities.
     */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void m_20095_() { remainingFireTicks = 0; }

    public void m_20091_() { portalCooldown = 300; }
    public void m_287199_(int ticks) { portalCooldown = ticks; }
    public boolean m_20092_() { return portalCooldown > 0; }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    /**
     * There is no invulnerable flag here, so only a removed entity is invulnerable, unlike
     * vanilla.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_(); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_213877_() { return removalReason != null; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void m_146870_() { remove(RemovalReason.DISCARDED); }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + ", " + x + ", " + y + ", " + z + "]";
    }
}
