/*
 * Two network environments, RELEASE or TEST.
 */
package com.zaltador.collect.config;

public enum NetWorkEnvConstants {
    RELEASE, TEST
}
