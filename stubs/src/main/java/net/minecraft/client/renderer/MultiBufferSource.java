// Stand-in for Minecraft's MultiBufferSource: a parameter type of the Xaero render calls only.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
