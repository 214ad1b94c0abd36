// Stand-in for the Minecraft host's renderer: depth comparisons.
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp { LESS_THAN_OR_EQUAL, GREATER_THAN_OR_EQUAL }
