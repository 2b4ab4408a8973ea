/*
 * Stand-in for the platform's class com.evtetec.module.Server: a directory server registration (TS_HORIZON_SERVER).
 */
package com.evtetec.module;

public class Server {
}
