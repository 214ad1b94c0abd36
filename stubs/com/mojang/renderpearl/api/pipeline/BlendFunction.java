// Stand-in for the Minecraft host's renderer: blend functions.
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction { LIGHTNING }
