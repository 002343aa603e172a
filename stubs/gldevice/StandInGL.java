// Stand-in for the OpenGL ES 1 device, which a host without a GPU (Robolectric) cannot give:
// a plain GL10/GL11/GL11Ext object that hands out fresh texture and buffer ids, reports an
// OpenGL ES 1.0 context with no extensions and no errors, and draws nothing.
package gldevice;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Answers every GL call through one dynamic proxy; calls it does not name return false, zero or
 * null.
 */
public final class StandInGL {
    private StandInGL() {
    }

    public static GL10 create() {
        // Textures and buffers share this counter, so their ids never overlap, unlike real OpenGL,
        // which keeps a separate name space for each.
        final int[] nextId = { 1 };
        return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
                new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
                        int count = (Integer) args[0];
                        if (args[1] instanceof int[]) {
                            int[] ids = (int[]) args[1];
                            int offset = (Integer) args[2];
                            for (int i = 0; i < count; i++)
                                ids[offset + i] = nextId[0]++;
                        } else {
                            IntBuffer ids = (IntBuffer) args[1];
                            for (int i = 0; i < count; i++)
                                ids.put(ids.position() + i, nextId[0]++);
                        }
                        return null;
                    }
                    if (name.equals("glGetString"))
                        return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.0" : "";
                    if (name.equals("toString"))
                        return "StandInGL";
                    if (name.equals("hashCode"))
                        return System.identityHashCode(proxy);
                    if (name.equals("equals"))
                        return proxy == args[0];
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return 0;
                    return null;
                });
    }
}
