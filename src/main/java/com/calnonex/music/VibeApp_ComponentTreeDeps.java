/*
 * Empty marker class with no members or behavior of its own.
 */
package com.calnonex.music;

public final class VibeApp_ComponentTreeDeps {
}
