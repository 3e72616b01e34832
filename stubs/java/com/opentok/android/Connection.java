/*
 * Stand-in for OpenTok's Connection (com.opentok.android): one client's place in a session.
 */
package com.opentok.android;

public class Connection {
    Connection() {
    }
}
