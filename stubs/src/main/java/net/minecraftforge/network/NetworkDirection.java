// Stand-in for Forge's net.minecraftforge.network.NetworkDirection: only what the mod calls.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
