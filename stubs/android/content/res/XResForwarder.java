// Stand-in for the Xposed framework's XResForwarder: a replacement value that points at a resource of
// another Resources (usually the module's own); nothing off device resolves it, so it holds nothing. A
// stand-in so the module builds and runs off device.
package android.content.res;

public class XResForwarder {
}
