/*
 * A global static switch, off by default, that the agent reads before writing logs or monitor
 * counts.
 */
package com.elsavia.tagent;

public final class DebugConfig {
    /** turns on the agent's logs and monitor records */
    public static boolean debug = false;

    private DebugConfig() {
    }
}
