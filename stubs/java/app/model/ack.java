// Stand-in for the remote-config class whose name tags its logger (obfuscated name ack).
package app.model;

public final class ack {
}
