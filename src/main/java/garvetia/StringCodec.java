package garvetia;

/**
 * The code passes the strings it keeps hidden (the online server's address, resource names,
 * package names) through decode before use. Here decode hands its input back unchanged: nothing
 * is decoded.
 */
public final class StringCodec {

    public static String decode(String s) {
        return s;
    }
}
