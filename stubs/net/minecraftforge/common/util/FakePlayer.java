// Stand-in for Forge's FakePlayer: a ServerPlayer with a no-op connection that takes no damage and never ticks or dies.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

/**
 * Stat awards and client option updates keep the ServerPlayer behaviour here, whereas Forge's fake
 * player ignores them.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile name) {
        super(level.m_7654_(), level, name);
        f_8906_ = new ServerGamePacketListenerImpl(this) {
            @Override public void m_9774_(double x, double y, double z, float yRot, float xRot) {}
        };
    }

    @Override public void m_5661_(Component message, boolean actionBar) {}
    @Override public boolean m_6673_(DamageSource source) { return true; }
    @Override public boolean m_7099_(Player player) { return false; }
    @Override public void m_6667_(DamageSource source) {}
    @Override public void m_8119_() {}
}
