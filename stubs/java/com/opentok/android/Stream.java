/*
 * Stand-in for OpenTok's Stream (com.opentok.android): what one connection publishes.
 */
package com.opentok.android;

public class Stream {
    Stream() {
    }
}
