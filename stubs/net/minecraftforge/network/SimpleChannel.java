// Stand-in for Forge's SimpleChannel: encodes a message with its registered encoder, decodes it and hands it to its consumer.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type) {
        return new MessageBuilder<>(type);
    }

    /**
     * Encodes, decodes and runs the consumer at once on the calling thread, whereas Forge sends a
     * packet across the network.
     */
    @SuppressWarnings("unchecked")
    public void send(Object message, PacketDistributor.PacketTarget target) {
        MessageBuilder<Object> builder = (MessageBuilder<Object>) messages.get(message.getClass());
        if (builder == null) {
            throw new IllegalArgumentException(message.getClass().getName() + " was never added to channel " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        builder.encoder.accept(message, buf);
        // One client here: a message to the server comes from its player.
        CustomPayloadEvent.Context context = new CustomPayloadEvent.Context(target.toServer() ? Minecraft.getInstance().player : null);
        builder.consumer.accept(builder.decoder.apply(buf), context);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * Forge runs this consumer on the main thread, but here send calls it directly.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            messages.put(type, this);
        }
    }
}
