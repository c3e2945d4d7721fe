// Stand-in for Epic Fight's server player patch
package yesman.epicfight.world.capabilities.entitypatch.player;

public class ServerPlayerPatch {}
