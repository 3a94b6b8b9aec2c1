/*
 * Stand-in: Kuaishou Turbo's OAID source (an ad service's SDK, not served).
 */
package com.kwai.monitor.log;

public interface OAIDProxy {

    String getOAID();
}
