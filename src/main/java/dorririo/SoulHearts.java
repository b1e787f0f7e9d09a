/*
 * Keeps a per-player soul-heart value as a float in the player's persistent data, clamped to 0–20,
 * and spends it on the server to absorb incoming damage before the rest of the hurt event applies.
 * setup registers eight messages on the mod channel: client-to-server ones toggle awakened armour
 * and forward enchanter menu actions, while server-to-client ones deliver the soul-heart amount,
 * armour state, ore lists and other snapshots to client-only handlers. Every write goes through
 * set, which calls sync to push the current values to the owning player. Login, respawn and
 * dimension changes also resync, and datapack sync sends the ore list.
 */
package dorririo;

import java.util.List;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Capability-free storage for soul hearts, plus the mod's network channel. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class SoulHearts {
	/**
	 * Persistent-data key under which the soul-heart float is stored on each player.
	 */
	private static final String KEY = "ThaumicTinkererSoulHearts";
	/**
	 * Both version predicates accept only a peer reporting exactly "4", so a client or server with
	 * any other channel version is refused.
	 */
	static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			ResourceLocation.parse("thaumic_tinkerer:main"), () -> "4", v -> "4".equals(v),
			v -> "4".equals(v));

	/**
	 * Client-side entry point; the server handler registered under discriminator 6 decides whether
	 * the action is applied.
	 */
	public static void enchanterAction(int menu, int action) {
		CHANNEL.sendToServer(new EnchanterAction(menu, action));
	}

	public static void setup() {
		CHANNEL.messageBuilder(EnchanterAction.class, 6, NetworkDirection.PLAY_TO_SERVER)
				.encoder((p, b) -> {
					b.m_130130_(p.menu);
					b.m_130130_(p.action);
				})
				.decoder(b -> new EnchanterAction(b.m_130242_(), b.m_130242_()))
				.consumerMainThread((p, c) -> {
					// A null sender means the message did not come from a player, so it is
					// ignored.
					var player = c.get().getSender();
					// The action runs only when the sender's f_36096_ still has the sent f_38840_
					// and is an EnchanterMenu, so a message naming a menu the player no longer has
					// open does nothing.
					if (player != null && player.f_36096_.f_38840_ == p.menu
							&& player.f_36096_ instanceof EnchanterMenu menu)
						menu.m_6366_(player, p.action);
				}).add();
		// The received list replaces BedrockOreFeature.clientOres wholesale with an immutable copy
		// rather than being merged.
		CHANNEL.messageBuilder(BedrockOres.class, 7, NetworkDirection.PLAY_TO_CLIENT)
				.encoder((p, b) -> b.m_236828_(p.ores(), (buf, id) -> buf.m_130085_(id)))
				.decoder(b -> new BedrockOres(b.m_236845_(FriendlyByteBuf::m_130281_)))
				.consumerMainThread((p, c) -> BedrockOreFeature.clientOres = Set.copyOf(p.ores()))
				.add();
		// Discriminators are not assigned in registration order; each must stay unique and
		// identical on client and server.
		CHANNEL.messageBuilder(Update.class, 0, NetworkDirection.PLAY_TO_CLIENT)
				.encoder((p, b) -> b.writeFloat(p.amount()))
				.decoder(b -> new Update(b.readFloat()))
				.consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
						SoulHeartsHud.receive(p.amount(), c.get().getNetworkManager()))).add();
		// ArmorToggle carries no payload, so the handler works only from the sender's current
		// state.
		CHANNEL.messageBuilder(ArmorToggle.class, 1, NetworkDirection.PLAY_TO_SERVER)
				.encoder((p, b) -> {}).decoder(b -> new ArmorToggle())
				.consumerMainThread((p, c) -> {
					var player = c.get().getSender();
					if (player == null) return;
					boolean equipped = false;
					// The |= accumulation makes a single matching stack anywhere in m_6168_ enough
					// to allow the toggle.
					for (var stack : player.m_6168_()) equipped |= stack.m_41720_() instanceof AwakenedArmorItem;
					// The stored flag is inverted, for example false becomes true, and sync then
					// pushes the new ArmorState to the client.
					if (equipped) {
						player.getPersistentData().m_128379_(AwakenedArmorEffects.DISABLED,
								!player.getPersistentData().m_128471_(AwakenedArmorEffects.DISABLED));
						sync(player);
					}
				}).add();
		CHANNEL.messageBuilder(ArmorState.class, 2, NetworkDirection.PLAY_TO_CLIENT)
				.encoder((p, b) -> b.writeBoolean(p.disabled()))
				.decoder(b -> new ArmorState(b.readBoolean()))
				.consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
						AwakenedArmorClient.receive(p.disabled(), c.get().getNetworkManager()))).add();
		CHANNEL.messageBuilder(ShadowbeamFocus.ShadowTrail.class, 3, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(ShadowbeamFocus.ShadowTrail::encode)
				.decoder(ShadowbeamFocus.ShadowTrail::decode)
				.consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
						KamiFocusClient.trail(p))).add();
		CHANNEL.messageBuilder(SummoningSync.Snapshot.class, 4, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(SummoningSync::encode)
				.decoder(SummoningSync::decode)
				.consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
						SummoningClient.receive(p, c.get().getNetworkManager()))).add();
		CHANNEL.messageBuilder(CropDropPreview.Snapshot.class, 5, NetworkDirection.PLAY_TO_CLIENT)
				.encoder(CropDropPreview::encode)
				.decoder(CropDropPreview::decode)
				.consumerMainThread((p, c) -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
						SummoningClient.receiveCrops(p, c.get().getNetworkManager()))).add();
	}

	public static float get(Player player) {
		float value = player.getPersistentData().m_128457_(KEY);
		// Non-finite stored values read back as 0; finite ones are clamped, so 25 reads as 20 and
		// -3 reads as 0.
		return Float.isFinite(value) ? Math.max(0, Math.min(20, value)) : 0;
	}
	/**
	 * Clamps the same way as get before writing, so every stored value is already in range and the
	 * client is told right away.
	 */
	static void set(Player player, float value) {
		player.getPersistentData().m_128350_(KEY,
				Float.isFinite(value) ? Math.max(0, Math.min(20, value)) : 0);
		sync(player);
	}
	public static void add(Player player, float amount) {
		// Zero or negative amounts are ignored, and gains are written only when f_46443_ is false;
		// with 18 stored, adding 5 stores 20.
		if (!player.m_9236_().f_46443_ && amount > 0) set(player, get(player) + amount);
	}
	/**
	 * Sends both the amount and the armour flag, but only to a real ServerPlayer whose f_8906_ is
	 * non-null; fake players are skipped.
	 */
	private static void sync(Player player) {
		if (player instanceof ServerPlayer sp && !(sp instanceof FakePlayer)
				&& sp.f_8906_ != null) {
			CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new Update(get(player)));
			CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new ArmorState(
					player.getPersistentData().m_128471_(AwakenedArmorEffects.DISABLED)));
		}
	}

	/**
	 * HIGH priority lets the absorption reduce the damage before normal-priority listeners see the
	 * amount.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void damage(LivingHurtEvent event) {
		if (event.isCanceled() || event.getAmount() <= 0
				|| !(event.getEntity() instanceof Player player)
				|| player.m_9236_().f_46443_) return;
		float current = get(player);
		// With 6 stored and 10 damage, 6 is absorbed, 0 is stored and the event carries 4; with 6
		// stored and 3 damage, 3 remains and the event carries 0.
		float absorbed = Math.min(current, event.getAmount());
		if (absorbed > 0) {
			set(player, current - absorbed);
			event.setAmount(event.getAmount() - absorbed);
		}
	}
	@SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) { sync(event.getEntity()); }
	@SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) { sync(event.getEntity()); }
	@SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { sync(event.getEntity()); }

	private SoulHearts() {}

	public record Update(float amount) {}
	public record ArmorToggle() {}
	public record ArmorState(boolean disabled) {}
	public record EnchanterAction(int menu, int action) {}
	public record BedrockOres(List<ResourceLocation> ores) {}
	@SubscribeEvent
	public static void oreData(OnDatapackSyncEvent event) {
		// The list is computed from the server's m_206579_ at sync time, so it follows the loaded
		// datapacks.
		BedrockOres data = new BedrockOres(BedrockOreFeature.generatedOres(event
				.getPlayerList().m_7873_().m_206579_()));
		// A non-null player means one player is being synced and only they receive the list;
		// otherwise every connected player does.
		if (event.getPlayer() != null) CHANNEL.send(PacketDistributor.PLAYER.with(event::getPlayer), data);
		else CHANNEL.send(PacketDistributor.ALL.noArg(), data);
	}
}
