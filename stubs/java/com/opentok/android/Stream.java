/*
 * Stand-in for OpenTok's Stream (com.opentok.android): what one connection publishes.
 */
package com.opentok.android;

public class Stream {
    private final Connection connection;
    private final String name;

    Stream(Connection connection, String name) {
        this.connection = connection;
        this.name = name;
    }

    public Connection getConnection() { return connection; }

    public String getName() { return name; }
}
