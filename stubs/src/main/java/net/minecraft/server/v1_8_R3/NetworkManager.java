// Stand-in of the Minecraft server (stubs/), not the real one: only what the plug-in and its host use.
package net.minecraft.server.v1_8_R3;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.embedded.EmbeddedChannel;

// The player's connection; packets written inbound pass its "decoder" stage as they are.
public class NetworkManager {
	public final Channel channel = new EmbeddedChannel(new ChannelInitializer<Channel>() {
		@Override
		protected void initChannel(final Channel channel) {
			channel.pipeline().addLast("decoder", new ChannelInboundHandlerAdapter());
		}
	});
}
