// Stand-in for Forge's SimpleChannel: messages are encoded, decoded and handled in-process (no sockets) between the client and the server's player behind it.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();
    private final Map<Integer, Class<?>> ids = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Forge sends a packet to the server; here the sender is looked up on the in-process
        // server by the local player's UUID, and is null without either.
        handle(message, client == null || server == null ? null : server.m_6846_().m_11259_(client.m_20148_()));
    }

    /**
     * Only the target's single player is used; Forge's ALL reaches every connected player.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) { handle(message, target.player()); }

    @SuppressWarnings("unchecked")
    private <M> void handle(M message, ServerPlayer recipient) {
        MessageBuilder<M> builder = (MessageBuilder<M>) messages.get(message.getClass());
        if (builder == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            builder.encoder.accept(message, buffer);
            M decoded = builder.decoder.apply(buffer);
            if (buffer.readableBytes() != 0) throw new IllegalStateException("Message " + builder.type.getName() + " left " + buffer.readableBytes() + " bytes unread");
            ClientPacketListener client = Minecraft.m_91087_().m_91403_();
            NetworkEvent.Context context = builder.direction == NetworkDirection.PLAY_TO_SERVER ? new NetworkEvent.Context(recipient, null)
                    : new NetworkEvent.Context(null, client == null ? null : client.m_104910_());
            // Forge's consumerMainThread handler runs later on the main thread; here it runs at
            // once on the caller's thread.
            builder.consumer.accept(decoded, () -> context);
        } finally {
            buffer.release();
        }
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.ids.putIfAbsent(id, type) != null) throw new IllegalArgumentException("Duplicate message id " + id + " on channel " + channel.name);
            channel.messages.put(type, this);
        }
    }
}
