// Stand-in for Minecraft's net.minecraft.network.Connection: the other end of a packet (no socket here).
package net.minecraft.network;

/**
 * Empty here: no channel and no way to send, unlike Minecraft's Connection.
 */
public class Connection {}
