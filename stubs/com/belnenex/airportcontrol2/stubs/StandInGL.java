package com.belnenex.airportcontrol2.stubs;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 2.0 renderer, where there is no GL surface (the Android
 * app under Robolectric). One object is both libGDX's GL20 and the GL10 that a GLSurfaceView
 * hands its renderer. It draws nothing: it gives out names above 0, compiles and links every
 * shader, finds every uniform and attribute, reports framebuffers complete and answers the
 * string and integer queries.
 */
public class StandInGL implements InvocationHandler {
    private int lastName;

    /** A new renderer; cast it to GL20 or GL10. */
    public static Object create() {
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
                new Class<?>[]{GL20.class, GL10.class}, new StandInGL());
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        switch (name) {
            case "glGetString":
                return string((Integer) args[0]);
            case "glGetShaderiv":
            case "glGetProgramiv":
                ((IntBuffer) args[2]).put(0, status((Integer) args[1]));
                return null;
            case "glGetIntegerv":
                ((IntBuffer) args[1]).put(0, integer((Integer) args[0]));
                return null;
            case "glCheckFramebufferStatus":
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            case "glGetShaderInfoLog":
            case "glGetProgramInfoLog":
                return "";
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            case "toString":
                return "StandInGL";
        }
        if (name.startsWith("glGen") || name.startsWith("glCreate") || name.endsWith("Location")) {
            // glGenTextures(n, names) and the like fill a buffer; glGenTexture() returns one name.
            if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer names = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++)
                    names.put(names.position() + i, ++lastName);
                return null;
            }
            return ++lastName;
        }
        Class<?> type = method.getReturnType();
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == boolean.class) return false;
        return null;
    }

    private static String string(int name) {
        switch (name) {
            case GL20.GL_VERSION:
                return "OpenGL ES 2.0 stand-in";
            case GL20.GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 1.00";
            case GL20.GL_EXTENSIONS:
                return "";
            default:
                return "stand-in";
        }
    }

    private static int status(int name) {
        switch (name) {
            case GL20.GL_COMPILE_STATUS:
            case GL20.GL_LINK_STATUS:
            case GL20.GL_VALIDATE_STATUS:
                return GL20.GL_TRUE;
            default:
                return 0;
        }
    }

    private static int integer(int name) {
        switch (name) {
            case GL20.GL_MAX_TEXTURE_SIZE:
            case GL20.GL_MAX_RENDERBUFFER_SIZE:
                return 4096;
            case GL20.GL_MAX_VERTEX_ATTRIBS:
            case GL20.GL_MAX_TEXTURE_IMAGE_UNITS:
            case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS:
                return 16;
            default:
                return 0;
        }
    }
}
