/*
 * Two region choices, DOMESTIC or OVERSEAS.
 */
package com.zaltador.collect.config;

public enum LocalEnvConstants {
    DOMESTIC, OVERSEAS
}
