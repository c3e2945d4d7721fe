// Stand-in for Epic Fight's static animation
package yesman.epicfight.api.animation.types;

public class StaticAnimation {}
