// Stand-in for the Minecraft host's renderer: depth comparisons.
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp { GREATER_THAN_OR_EQUAL }
