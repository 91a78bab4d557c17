// Stand-in for Minecraft's ClientPacketListener: only marks that the client is connected.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    public ClientPacketListener() {
    }
}
